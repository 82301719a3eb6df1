/*
 * Read-only second-level seller category with a long id, a name and an icon address.
 */
package com.privadex.demonstration.bean;

/**
 * 商家二级分类：编号、名称、图标地址
 */
public class SecondSellerTypeBean
{
	private long id;
	private String name;
	private String url;

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getUrl()
	{
		return url;
	}

}
