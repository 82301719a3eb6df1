// Stand-in for the Easemob chat SDK (not on any registry here): a chat group, its owner, members and the members
// who block its messages.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String description;
	private final String owner;
	final List<String> members = new CopyOnWriteArrayList<String>();
	final Set<String> blockedBy = ConcurrentHashMap.newKeySet();

	EMGroup(String groupId, String groupName, String description, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	/** The members, the owner first. */
	public List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	public int getAffiliationsCount() {
		return members.size();
	}

	/** Whether the logged-in user blocks the group's messages. */
	public boolean isMsgBlocked() {
		return blockedBy.contains(EMChatManager.getInstance().getCurrentUser());
	}
}
