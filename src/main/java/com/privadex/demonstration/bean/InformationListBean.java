/*
 * Adds the page's information items, held in newsInfos, to the base result.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 资讯列表的一页
 */
public class InformationListBean extends MsgBean {
	private List<InformationBean> newsInfos;

	public List<InformationBean> getNewsInfos() {
		return newsInfos;
	}
}
