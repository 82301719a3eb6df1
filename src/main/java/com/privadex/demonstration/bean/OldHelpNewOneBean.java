/*
 * Bundles one activity with two separate lists, the avatars of the entrants and the sign-up
 * records; only the activity itself has a setter.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 一个活动的详情：活动，报名者的头像和报名记录
 */
public class OldHelpNewOneBean extends MsgBean {
	private OldHelpNewBean huodong;
	private List<ActionEntryBean> entryList;
	private List<ActionSignUpBean> baomingList;

	public OldHelpNewBean getHuodong() {
		return huodong;
	}

	public void setHuodong(OldHelpNewBean huodong) {
		this.huodong = huodong;
	}

	public List<ActionEntryBean> getEntryList() {
		return entryList;
	}

	public List<ActionSignUpBean> getBaomingList() {
		return baomingList;
	}
}
