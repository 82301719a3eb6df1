/*
 * Holds one sign-up's avatar image URL, readable only through its getter.
 */
package com.privadex.demonstration.bean;

/**
 * 活动的报名者(头像)
 */
public class ActionEntryBean {
	private String headUrl;

	public String getHeadUrl() {
		return headUrl;
	}
}
