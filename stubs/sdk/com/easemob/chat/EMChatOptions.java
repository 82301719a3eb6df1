// Stand-in for the Easemob chat SDK (not on any registry here): the chat service's options.
package com.easemob.chat;

public class EMChatOptions {
	boolean requireDeliveryAck;

	public void setRequireDeliveryAck(boolean requireDeliveryAck) {
		this.requireDeliveryAck = requireDeliveryAck;
	}
}
