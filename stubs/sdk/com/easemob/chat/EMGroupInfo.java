// Stand-in for the Easemob chat SDK (not on any registry here): a public group as the group list names it.
package com.easemob.chat;

public class EMGroupInfo {
	private final String groupId;
	private final String groupName;

	EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
