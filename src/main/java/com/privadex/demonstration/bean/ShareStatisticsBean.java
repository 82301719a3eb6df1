/*
 * Adds one read-only identifier to the inherited MsgBean fields; with no setter, it is filled from
 * outside the class, for example by a JSON parser.
 */
package com.privadex.demonstration.bean;

/**
 * 分享统计：本次分享的统计编号
 */
public class ShareStatisticsBean extends MsgBean {
	private String shareStatisticsId;

	public String getShareStatisticsId() {
		return shareStatisticsId;
	}
}
