/*
 * Read-only, serializable folk-custom activity with its id, a list of prize image addresses and
 * the rules text in needKnow.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 民俗活动：奖品图片和活动规则
 */
public class RedMoney implements Serializable {
	private String id;
	private List<String> images;
	private String needKnow;

	public String getId() {
		return id;
	}

	public List<String> getImages() {
		return images;
	}

	public String getNeedKnow() {
		return needKnow;
	}
}
