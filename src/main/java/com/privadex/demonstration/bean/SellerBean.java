/*
 * Read-only seller record: a String id, name, address and mobile number, plus a list of image
 * addresses, each exposed by its own getter.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 商家：名称、地址、电话、图片
 */
public class SellerBean
{
	private String id;
	private String name;
	private String address;
	private String mobile;
	private List<String> images;

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getAddress()
	{
		return address;
	}

	public String getMobile()
	{
		return mobile;
	}

	public List<String> getImages()
	{
		return images;
	}

}
