// Stand-in for the Easemob chat SDK (not on any registry here): every user's contacts and the friend invitations
// sent between users, kept in memory. Each call acts as the user logged in with EMChatManager. The receiver of an
// invitation accepts it on their own device; a run does that with acceptInvitation, logged in as the receiver.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	private final List<Invitation> invitations = new ArrayList<Invitation>();

	/** A friend invitation: who sent it to whom, and the words sent with it. */
	public static class Invitation {
		public final String from;
		public final String to;
		public final String reason;

		Invitation(String from, String to, String reason) {
			this.from = from;
			this.to = to;
			this.reason = reason;
		}
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	static String currentUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException(1, "not logged in");
		}
		return user;
	}

	private Set<String> contactsOf(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contactsOf(currentUser()));
	}

	/** Sends the user an invitation to be friends. */
	public synchronized void addContact(String toAddUsername, String reason) throws EaseMobException {
		String me = currentUser();
		if (toAddUsername.equals(me) || contactsOf(me).contains(toAddUsername)) {
			throw new EaseMobException(1, "already a contact or yourself");
		}
		invitations.add(new Invitation(me, toAddUsername, reason));
	}

	/** Ends the friendship on both sides. */
	public synchronized void deleteContact(String username) throws EaseMobException {
		String me = currentUser();
		if (!contactsOf(me).remove(username)) {
			throw new EaseMobException(1, "not a contact");
		}
		contactsOf(username).remove(me);
	}

	/** The invitations the logged-in user has received, the latest first. */
	public synchronized List<Invitation> getInvitations() throws EaseMobException {
		String me = currentUser();
		List<Invitation> received = new ArrayList<Invitation>();
		for (Invitation invitation : invitations) {
			if (invitation.to.equals(me)) {
				received.add(0, invitation);
			}
		}
		return received;
	}

	/** The logged-in user accepts the user's invitation: each becomes the other's contact. */
	public synchronized void acceptInvitation(String username) throws EaseMobException {
		String me = currentUser();
		for (Invitation invitation : invitations) {
			if (invitation.from.equals(username) && invitation.to.equals(me)) {
				contactsOf(me).add(username);
				contactsOf(username).add(me);
				return;
			}
		}
		throw new EaseMobException(1, "no invitation from " + username);
	}
}
