/*
 * Read-only, serializable salesman record; SalesmanAdapter displays the head image, the name and
 * the position.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 销售顾问；imei为空时不在线，images为其相册
 */
public class SalesmanBean implements Serializable {
	private String id;
	private String name;
	private String headUrl;
	private String imei;
	private String position;
	private String mobile;
	/**
	 * Declared as ArrayList rather than List, so callers get that concrete type from getImages.
	 */
	private ArrayList<String> images;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getImei() {
		return imei;
	}

	public String getPosition() {
		return position;
	}

	public String getMobile() {
		return mobile;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
