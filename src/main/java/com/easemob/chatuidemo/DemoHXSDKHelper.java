/*
 * Adds a contact map to the helper: it is set explicitly, or else rebuilt from UserDao on every
 * read. Logout drops it before the base logout runs.
 */
package com.easemob.chatuidemo;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * demo的环信帮助类，保存好友列表
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList;

	public Map<String, User> getContactList() {
		// Nothing is cached here, so each call made while the map is unset builds a new map.
		if (contactList == null) {
			// 未设置时读聊天服务器上的好友
			return new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	@Override
	public void logout(final EMCallBack callback) {
		setContactList(null);
		super.logout(callback);
	}
}
