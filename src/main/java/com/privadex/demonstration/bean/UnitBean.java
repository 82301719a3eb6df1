/*
 * Read-only holder for one unit's remark and its RoomBean list; both getters return null unless
 * something outside the class has populated the fields.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 单元及其房号
 */
public class UnitBean {
	private String remark;
	private List<RoomBean> houseList;

	public String getRemark() {
		return remark;
	}

	public List<RoomBean> getHouseList() {
		return houseList;
	}
}
