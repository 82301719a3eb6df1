// Stand-in for the Easemob chat SDK (not on any registry here): a chat message, to a user or to a group.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static int lastId;

	public boolean isDelivered;
	String msgId;
	private ChatType chatType = ChatType.Chat;
	String from;
	private String to;
	private TextMessageBody body;

	/**
	 * The type is ignored in this stub, while the SDK makes a message of the type asked for.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	/** The other side of the conversation the message belongs to: the group, or the user who is not us. */
	public String getUserName() {
		return chatType == ChatType.GroupChat || from == null || from.equals(EMChatManager.getInstance().getCurrentUser()) ? to : from;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	static synchronized String nextId() {
		return String.valueOf(++lastId);
	}
}
