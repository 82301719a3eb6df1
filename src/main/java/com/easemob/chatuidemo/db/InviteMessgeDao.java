/*
 * Turns the SDK's pending invitations into InviteMessage objects that carry the sender and the
 * reason, building a fresh list on each call.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的好友申请
 */
public class InviteMessgeDao {

	public InviteMessgeDao(Context context) {
	}

	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		try {
			for (EMContactManager.Invitation invitation : EMContactManager.getInstance().getInvitations()) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(invitation.from);
				msg.setReason(invitation.reason);
				msgs.add(msg);
			}
		} catch (EaseMobException e) {
			// On an SDK exception the list holds whatever was copied before it, possibly nothing,
			// so callers never get null.
			e.printStackTrace();
		}
		return msgs;
	}
}
