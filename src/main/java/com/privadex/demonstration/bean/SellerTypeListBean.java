/*
 * Deserialized response holding, alongside the inherited MsgBean fields, a read-only list of First
 * items.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 商家分类列表，每项是一个一级分类
 */
public class SellerTypeListBean extends MsgBean
{
	private List<First> list;

	public List<First> getList()
	{
		return list;
	}

}
