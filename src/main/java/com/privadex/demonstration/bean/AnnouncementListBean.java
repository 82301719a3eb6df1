/*
 * Adds the list of announcements to the base result fields inherited from MsgBean.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 物业公告或云朵消息列表
 */
public class AnnouncementListBean extends MsgBean {
	private List<AnnouncementBean> announcement_list;

	public List<AnnouncementBean> getAnnouncement_list() {
		return announcement_list;
	}
}
