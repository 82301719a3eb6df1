/*
 * One approval step: who approved it, their remarks, the result type and the time of the last
 * update, all read through getters.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * 审批记录：审批人、意见及结果(0待审批 1同意 -1不同意)
 */
public class Approves implements Serializable {
	private int type;
	private String approversName;
	private String directives;
	private long updateTime;

	public int getType() {
		return type;
	}

	public String getApproversName() {
		return approversName;
	}

	public String getDirectives() {
		return directives;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
