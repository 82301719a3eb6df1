/*
 * Extends MsgBean with one SellerBean, null until setSeller stores it.
 */
package com.privadex.demonstration.bean;

public class SellerListBean extends MsgBean
{
	private SellerBean seller;

	public SellerBean getSeller()
	{
		return seller;
	}

	public void setSeller(SellerBean seller)
	{
		this.seller = seller;
	}

}
