/*
 * Response that adds a read-only list of UnitBean entries to the inherited MsgBean fields.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 一栋楼的单元列表
 */
public class UnitListBean extends MsgBean {
	private List<UnitBean> list;

	public List<UnitBean> getList() {
		return list;
	}
}
