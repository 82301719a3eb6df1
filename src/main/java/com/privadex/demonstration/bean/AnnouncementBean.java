/*
 * Mutable, serializable holder for one announcement or message, with a getter and a setter for
 * each field.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * 物业公告或云朵消息
 */
public class AnnouncementBean implements Serializable {
	private int id;
	private String title;
	private String description;
	private long createTime;
	/**
	 * pushTime is a display string that PropertyAdapter shows as-is, while createTime is a raw
	 * long.
	 */
	private String pushTime;
	/**
	 * PropertyAdapter shows the unread marker when this is false.
	 */
	private boolean read;
	private String announcemenType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getAnnouncemenType() {
		return announcemenType;
	}

	public void setAnnouncemenType(String announcemenType) {
		this.announcemenType = announcemenType;
	}
}
