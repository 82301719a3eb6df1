/*
 * Extends the shared sender, time, content and image fields with the approval's type, state,
 * current approver id and approval records.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批：状态(-1不同意 0审核中 1同意)、当前审批人及审批记录
 */
public class ApplicationsListBean extends BaseApproveListBean implements Serializable {
	private int type;
	private String state;
	private String nowApproversId;
	private List<Approves> approves;

	public int getType() {
		return type;
	}

	public String getState() {
		return state;
	}

	public String getNowApproversId() {
		return nowApproversId;
	}

	public List<Approves> getApproves() {
		return approves;
	}
}
