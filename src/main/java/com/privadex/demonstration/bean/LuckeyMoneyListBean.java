/*
 * Adds a single RedMoney object to the fields inherited from LuckeyMoneyListBaseBean; red is null
 * until setRed is called.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * //每周的红包返回这个bean
 */
public class LuckeyMoneyListBean extends LuckeyMoneyListBaseBean implements Serializable
{
	private RedMoney red;

	public RedMoney getRed()
	{
		return red;
	}

	public void setRed(RedMoney red)
	{
		this.red = red;
	}

}
