/*
 * Plain holder for one contact: a username, an optional nickname and avatar URL, and an unread
 * count that starts at zero. The one-argument constructor sets only the username, which is how
 * UserDao builds its entries.
 */
package com.easemob.chatuidemo.domain;

/**
 * 好友
 */
public class User {
	private String username;
	private String nick;
	private String avatar;
	private int unreadMsgCount;

	public User() {
	}

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nick;
	}

	public void setNickName(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
