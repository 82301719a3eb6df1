// Stand-in for the Easemob chat SDK (not on any registry here): the chat service's session, kept in memory,
// and each user's conversations: a message to a user is kept in the sender's conversation under the receiver's name
// and in the receiver's under the sender's; one to a group in the group's conversation, shared by its members.
// The receivers hear of it through the listeners their screens registered while they were logged in.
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
	private final Map<EMEventListener, String> listenerUsers = new HashMap<EMEventListener, String>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The callback runs at once on the caller's thread. The SDK's login answers later from its own
	 * thread.
	 */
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

	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	private synchronized EMConversation conversation(String user, String username) {
		EMConversation conversation = conversations.get(key(user, username));
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(key(user, username), conversation);
		}
		return conversation;
	}

	/** Where the user's conversation with the user or group is kept: a group's is the same for all its members. */
	private static String key(String user, String username) {
		return EMGroupManager.getInstance().getGroup(username) != null ? username : user + "/" + username;
	}

	/** Empties the conversation with the user or group; false when there is none. */
	public synchronized boolean clearConversation(String username) {
		EMConversation conversation = conversations.get(key(currentUser, username));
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

	/** Registers the listener for the logged-in user: it hears of the events of that user's messages. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
		listenerUsers.put(listener, currentUser);
	}

	/** Stops telling the listener of events. */
	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
		listenerUsers.remove(listener);
	}

	/** Sends the message as the logged-in user: it is kept in the conversations of both sides (of the group), the
	 *  receivers' listeners hear of a new message and, with delivery acks required, the sender's that it was delivered. */
	public void sendMessage(EMMessage message) {
		message.msgId = EMMessage.nextId();
		message.from = currentUser;
		String to = message.getTo();
		EMGroup group = EMGroupManager.getInstance().getGroup(to);
		getConversation(to).addMessage(message);
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			conversation(to, currentUser).addMessage(message);
		}
		for (String receiver : group != null ? group.getMembers() : Arrays.asList(to)) {
			if (!receiver.equals(currentUser)) {
				tell(receiver, EMNotifierEvent.Event.EventNewMessage, message);
			}
		}
		if (chatOptions.requireDeliveryAck) {
			message.isDelivered = true;
			tell(currentUser, EMNotifierEvent.Event.EventDeliveryAck, message);
		}
	}

	private void tell(String user, EMNotifierEvent.Event event, EMMessage message) {
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
			if (user.equals(listenerUsers.get(entry.getKey())) && entry.getValue().contains(event)) {
				entry.getKey().onEvent(new EMNotifierEvent(event, message));
			}
		}
	}
}
