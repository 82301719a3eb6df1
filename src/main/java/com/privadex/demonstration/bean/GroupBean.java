/*
 * Pairs an EMGroup chat group with the head image, QR code and description kept on the server,
 * each set and read through its own accessor. GroupHeadUrlBean carries the same three server
 * fields alongside a group id.
 */
package com.privadex.demonstration.bean;

import com.easemob.chat.EMGroup;

/**
 * 群组：环信的群和服务器上的群头像、二维码、简介
 */
public class GroupBean {
	private EMGroup group;
	private String headUrl;
	private String qrcode;
	private String description;

	public EMGroup getGroup() {
		return group;
	}

	public void setGroup(EMGroup group) {
		this.group = group;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
