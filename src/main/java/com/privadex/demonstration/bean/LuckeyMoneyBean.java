/*
 * Read-only, serializable winning record whose time is a long rather than a formatted string.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * 一条获奖记录：手机号、奖品名和获奖时间
 */
public class LuckeyMoneyBean implements Serializable {
	private String mobile;
	private String name;
	private long createTime;

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public long getCreateTime() {
		return createTime;
	}
}
