/*
 * Adds a list of activities to the base result fields.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 活动列表
 */
public class OldHelpNewListBean extends MsgBean {
	private List<OldHelpNewBean> list;

	public List<OldHelpNewBean> getList() {
		return list;
	}
}
