/*
 * Plain holder for one friend request: sender, reason, avatar URL and nickname, each null until
 * set. fromId can be written, but the class offers no way to read it back.
 */
package com.easemob.chatuidemo.domain;

/**
 * 好友申请消息
 */
public class InviteMessage {
	private String from;
	private String reason;
	private String header;
	private String nickName;
	private long fromId;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}
}
