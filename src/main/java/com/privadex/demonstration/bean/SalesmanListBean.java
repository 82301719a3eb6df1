/*
 * Adds the salesman list, held in record_list, to the base result; this type is also serializable.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.List;

public class SalesmanListBean extends MsgBean implements Serializable {
	private List<SalesmanBean> record_list;

	public List<SalesmanBean> getRecord_list() {
		return record_list;
	}
}
