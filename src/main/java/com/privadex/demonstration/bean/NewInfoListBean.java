/*
 * Adds a page of NewsInfoBean items to the base result fields.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 资讯列表的一页，code为4时没有更多
 */
public class NewInfoListBean extends MsgBean {
	private List<NewsInfoBean> newsInfos;

	public List<NewsInfoBean> getNewsInfos() {
		return newsInfos;
	}
}
