/*
 * Carries a sign-up's name, number and creation time; the fields are exposed through getters only.
 */
package com.privadex.demonstration.bean;

/**
 * 活动的一条报名记录
 */
public class ActionSignUpBean {
	private String name;
	private long createTime;
	private String num;

	public String getName() {
		return name;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getNum() {
		return num;
	}
}
