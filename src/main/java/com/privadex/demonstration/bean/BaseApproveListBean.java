/*
 * Shared serializable base for approval and instruction items, which subclasses such as
 * ApplicationsListBean inherit; every field is read through a getter.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 审批、指令列表项共有的内容：发送人、时间、内容、图片
 */
public class BaseApproveListBean implements Serializable {
	private String id;
	private String senderName;
	/**
	 * The getter keeps this spelling as getSeaderHeadUrl, so callers must use that name.
	 */
	private String seaderHeadUrl;
	private long createTime;
	private String content;
	private ArrayList<String> images;

	public String getId() {
		return id;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSeaderHeadUrl() {
		return seaderHeadUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
