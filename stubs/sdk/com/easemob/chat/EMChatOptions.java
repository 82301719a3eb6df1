// Stand-in for the Easemob chat SDK (not on any registry here): the chat service's options, kept in memory: delivery
// acknowledgements and how new messages are announced.
package com.easemob.chat;

public class EMChatOptions {
	boolean requireDeliveryAck;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean notificationEnable = true;

	public void setRequireDeliveryAck(boolean requireDeliveryAck) {
		this.requireDeliveryAck = requireDeliveryAck;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	public void setNoticeBySound(boolean noticeBySound) {
		this.noticeBySound = noticeBySound;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
		this.noticedByVibrate = noticedByVibrate;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(boolean notificationEnable) {
		this.notificationEnable = notificationEnable;
	}
}
