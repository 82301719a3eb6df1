/*
 * Result of a user lookup, wrapping a single UserInfo with read-only id, avatar URL, nickname and
 * sex.
 */
package com.privadex.demonstration.bean;

/**
 * 按昵称查找用户的结果
 */
public class UserInfoList extends MsgBean {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public static class UserInfo {
		/**
		 * id and sex are primitives, so they read 0 rather than null when the field is never set.
		 */
		private long id;
		private String headUrl;
		private String nickName;
		private int sex;

		public long getId() {
			return id;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public String getNickName() {
			return nickName;
		}

		public int getSex() {
			return sex;
		}
	}
}
