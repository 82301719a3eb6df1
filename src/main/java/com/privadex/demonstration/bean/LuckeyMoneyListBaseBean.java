/*
 * Adds the list of winning records, held in list, to the base result.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 抢民俗的结果，list为获奖记录
 */
public class LuckeyMoneyListBaseBean extends MsgBean {
	private List<LuckeyMoneyBean> list;

	public List<LuckeyMoneyBean> getList() {
		return list;
	}
}
