/*
 * Adds a list of server-side group records to the base result.
 */
package com.privadex.demonstration.bean;

import java.util.List;

public class GroupHeadUrlListBean extends MsgBean {
	private List<GroupHeadUrlBean> list;

	public List<GroupHeadUrlBean> getList() {
		return list;
	}
}
