/*
 * Wraps a single FirstSellerTypeBean under the name firstList, which stays null until set.
 */
package com.privadex.demonstration.bean;

public class First
{
	private FirstSellerTypeBean firstList;

	public FirstSellerTypeBean getFirstList()
	{
		return firstList;
	}

	public void setFirstList(FirstSellerTypeBean firstList)
	{
		this.firstList = firstList;
	}

}
