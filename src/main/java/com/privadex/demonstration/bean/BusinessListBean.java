/*
 * Response wrapper whose businessList accessors read and write the record_list field.
 */
package com.privadex.demonstration.bean;

import java.util.List;

public class BusinessListBean extends MsgBean{
	private List<BusinessBean> record_list;

	public List<BusinessBean> getBusinessList() {
		return record_list;
	}

	public void setBusinessList(List<BusinessBean> businessList) {
		this.record_list = businessList;
	}

}
