/*
 * Extends MsgBean with a list of InstructListBean directives read by getDirectives.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.List;

public class InstructBean extends MsgBean implements Serializable
{
	private List<InstructListBean> directives;

	public List<InstructListBean> getDirectives()
	{
		return directives;
	}

	/**
	 * Assigns the directives field, the same one getDirectives returns.
	 */
	public void setApplications(List<InstructListBean> directives)
	{
		this.directives = directives;
	}

}
