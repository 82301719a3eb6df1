/*
 * Wraps the logged-in user's UserBean together with the base result fields.
 */
package com.privadex.demonstration.bean;

/**
 * 登录返回的结果
 */
public class MUserBean extends MsgBean {
	private UserBean userInfo;

	public UserBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBean userInfo) {
		this.userInfo = userInfo;
	}
}
