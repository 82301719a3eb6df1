/*
 * Adds a list of houses, plus the sold and total unit counts, to the base result.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 房源列表，及已售套数和总套数
 */
public class LoupanListBean extends MsgBean {
	private List<LoupanBean> record_list;
	/**
	 * For example, with saledNum 30 and totalSal 120, a quarter of the units are sold.
	 */
	private int saledNum;
	private int totalSal;

	public List<LoupanBean> getRecord_list() {
		return record_list;
	}

	public int getSaledNum() {
		return saledNum;
	}

	public int getTotalSal() {
		return totalSal;
	}
}
