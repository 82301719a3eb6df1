/*
 * Read-only server data for one group, keyed by groupid.
 */
package com.privadex.demonstration.bean;

/**
 * 服务器上的群信息：群id、头像、二维码、简介
 */
public class GroupHeadUrlBean {
	private String groupid;
	private String headUrl;
	private String qrcode;
	private String description;

	public String getGroupid() {
		return groupid;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Prints all four fields in one line; null fields print as null.
	 */
	@Override
	public String toString() {
		return "GroupHeadUrlBean [groupid=" + groupid + ", headUrl=" + headUrl + ", qrcode=" + qrcode
				+ ", description=" + description + "]";
	}
}
