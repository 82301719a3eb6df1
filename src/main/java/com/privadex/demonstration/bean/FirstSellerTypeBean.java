/*
 * Extends SecondSellerTypeBean with a child list of that same base type; the list starts as an
 * empty ArrayList rather than null, until setSecondList replaces it.
 */
package com.privadex.demonstration.bean;

import java.util.ArrayList;
import java.util.List;

public class FirstSellerTypeBean extends SecondSellerTypeBean
{
	private List<SecondSellerTypeBean> secondList = new ArrayList<SecondSellerTypeBean>();

	public List<SecondSellerTypeBean> getSecondList()
	{
		return secondList;
	}

	public void setSecondList(List<SecondSellerTypeBean> secondList)
	{
		this.secondList = secondList;
	}

}
