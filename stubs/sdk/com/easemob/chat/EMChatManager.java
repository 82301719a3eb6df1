// Stand-in for the Easemob chat SDK (not on any registry here): the chat service's session, kept in memory,
// and its conversations: a message sent to a user or a group is kept in the conversation of that user or group.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private String nick;
	private final EMChatOptions chatOptions = new EMChatOptions();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new HashMap<EMEventListener, List<EMNotifierEvent.Event>>();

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

	public String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Empties the conversation with the user or group; false when there is none. */
	public synchronized boolean clearConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			return false;
		}
		conversation.getAllMessages().clear();
		return true;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return "easemob.deliverymsg";
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	/** Sends the message as the logged-in user: it is kept in the conversation of its receiver, and with
	 *  delivery acks required the listeners hear that it was delivered. */
	public void sendMessage(EMMessage message) {
		message.msgId = EMMessage.nextId();
		message.from = currentUser;
		getConversation(message.getTo()).addMessage(message);
		if (chatOptions.requireDeliveryAck) {
			message.isDelivered = true;
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
				if (entry.getValue().contains(EMNotifierEvent.Event.EventDeliveryAck)) {
					entry.getKey().onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventDeliveryAck, message));
				}
			}
		}
	}
}
