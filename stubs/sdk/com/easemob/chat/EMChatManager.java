// Stand-in for the Easemob chat SDK (not on any registry here): the chat service's session, kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private String nick;
	private final EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String user, String password, EMCallBack callBack) {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			callBack.onError(-1, "invalid user or password");
			return;
		}
		currentUser = user;
		callBack.onSuccess();
	}

	public void logout(EMCallBack callBack) {
		currentUser = null;
		nick = null;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public boolean updateCurrentUserNick(String nickname) {
		if (currentUser == null) {
			return false;
		}
		nick = nickname;
		return true;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public String getCurrentUser() {
		return currentUser;
	}
}
