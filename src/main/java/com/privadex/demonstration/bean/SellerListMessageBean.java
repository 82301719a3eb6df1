/*
 * Extends MsgBean with a list of SellerBean in record_list, returned as stored and null until set.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * Description: 管理员返回查看所有销售员的bean
 */
public class SellerListMessageBean extends MsgBean
{

	private List<SellerBean> record_list;

	public List<SellerBean> getRecord_list()
	{
		return record_list;
	}

	public void setRecord_list(List<SellerBean> record_list)
	{
		this.record_list = record_list;
	}

}
