/*
 * Mutable, serializable reply holding the commenter's name, avatar, time and content, plus the id
 * and name of the reply it answers. commentId can only be set and id can only be read; every other
 * field has both accessors.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * 指令的回复；replyId为空时是对指令的回复，否则是对该条回复的回复
 */
public class RepliesBean implements Serializable {
	private String id;
	private String commentId;
	private String commentName;
	private String commentHeadUrl;
	/**
	 * createTime is kept as a raw long rather than a formatted string.
	 */
	private long createTime;
	private String content;
	private String replyId;
	private String replyName;

	public String getId() {
		return id;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentName() {
		return commentName;
	}

	public void setCommentName(String commentName) {
		this.commentName = commentName;
	}

	public String getCommentHeadUrl() {
		return commentHeadUrl;
	}

	public void setCommentHeadUrl(String commentHeadUrl) {
		this.commentHeadUrl = commentHeadUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
}
