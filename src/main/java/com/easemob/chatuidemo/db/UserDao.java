/*
 * Builds the contact map from the SDK's contact usernames, keyed by username. It then always adds
 * two pseudo entries, one for the requests item and one for the group chats item.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友列表：聊天服务器上的好友，加上"申请与通知"和"群聊"两项
 */
public class UserDao {
	private static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	private static final String GROUP_USERNAME = "item_groups";

	public UserDao(Context context) {
	}

	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		try {
			for (String username : EMContactManager.getInstance().getContactUserNames()) {
				users.put(username, new User(username));
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		// These entries are added even when the SDK call fails, and they go in last, so a real
		// contact with either key would be replaced.
		User newFriends = new User(NEW_FRIENDS_USERNAME);
		newFriends.setNickName("申请与通知");
		users.put(NEW_FRIENDS_USERNAME, newFriends);
		User groups = new User(GROUP_USERNAME);
		groups.setNickName("群聊");
		users.put(GROUP_USERNAME, groups);
		return users;
	}
}
