/*
 * Serializable activity record in which id and title have setters, while the start date, address
 * and image can only be read. The start date is a String, not a timestamp.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * 活动
 */
public class OldHelpNewBean implements Serializable {
	private long id;
	private String title;
	private String startDate;
	private String address;
	private String image;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getAddress() {
		return address;
	}

	public String getImage() {
		return image;
	}
}
