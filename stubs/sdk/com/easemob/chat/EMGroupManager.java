// Stand-in for the Easemob chat SDK (not on any registry here): the chat groups, kept in memory. Each call acts as
// the user logged in with EMChatManager; the async calls answer on a thread of their own, as the SDK's do.
// Groups are public; a join request is checked (the group exists, the user is not in it) and goes to the owner,
// whose side is not rebuilt here.
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	/** The error code of a refused block: the owner cannot block the group's messages. */
	private static final int OWNER_CANNOT_BLOCK = -1;

	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastId = 1420000000000L;

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * This stub ignores needApprovalRequired; in the Easemob SDK it decides whether joining the
	 * public group needs the owner's approval.
	 */
	public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired)
			throws EaseMobException {
		String me = EMContactManager.currentUser();
		if (groupName == null || groupName.length() == 0) {
			throw new EaseMobException(1, "group name is empty");
		}
		EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, desc, me);
		group.members.add(me);
		for (String member : members) {
			if (!group.members.contains(member)) {
				group.members.add(member);
			}
		}
		groups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMContactManager.currentUser();
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException(1, "no such group");
		}
		return group;
	}

	private EMGroup memberGroup(String groupId, String me) throws EaseMobException {
		EMGroup group = getGroupFromServer(groupId);
		if (!group.members.contains(me)) {
			throw new EaseMobException(1, "not a member");
		}
		return group;
	}

	private EMGroup ownGroup(String groupId, String me) throws EaseMobException {
		EMGroup group = getGroupFromServer(groupId);
		if (!group.getOwner().equals(me)) {
			throw new EaseMobException(1, "only the owner may");
		}
		return group;
	}

	public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		if (getGroupFromServer(groupId).members.contains(EMContactManager.currentUser())) {
			throw new EaseMobException(1, "already a member");
		}
	}

	public synchronized void addUsersToGroup(String groupId, String[] newmembers) throws EaseMobException {
		EMGroup group = memberGroup(groupId, EMContactManager.currentUser());
		for (String member : newmembers) {
			if (!group.members.contains(member)) {
				group.members.add(member);
			}
		}
	}

	public synchronized void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		String me = EMContactManager.currentUser();
		EMGroup group = ownGroup(groupId, me);
		if (username.equals(me) || !group.members.remove(username)) {
			throw new EaseMobException(1, "not a member to remove");
		}
		group.blockedBy.remove(username);
	}

	public synchronized List<EMGroupInfo> getAllPublicGroupsFromServer() throws EaseMobException {
		EMContactManager.currentUser();
		List<EMGroupInfo> infos = new ArrayList<EMGroupInfo>();
		for (EMGroup group : groups.values()) {
			infos.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
		}
		return infos;
	}

	public void asyncGetAllPublicGroupsFromServer(final EMValueCallBack<List<EMGroupInfo>> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<EMGroupInfo> infos;
				try {
					infos = getAllPublicGroupsFromServer();
				} catch (EaseMobException e) {
					callback.onError(e.getErrorCode(), e.getMessage());
					return;
				}
				callback.onSuccess(infos);
			}
		}).start();
	}

	/** The groups the logged-in user is in. */
	public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<EMGroup> mine = new ArrayList<EMGroup>();
				try {
					String me = EMContactManager.currentUser();
					synchronized (EMGroupManager.this) {
						for (EMGroup group : groups.values()) {
							if (group.members.contains(me)) {
								mine.add(group);
							}
						}
					}
				} catch (EaseMobException e) {
					callback.onError(e.getErrorCode(), e.getMessage());
					return;
				}
				callback.onSuccess(mine);
			}
		}).start();
	}

	public synchronized void blockGroupMessage(String groupId) throws EaseMobException {
		String me = EMContactManager.currentUser();
		EMGroup group = memberGroup(groupId, me);
		if (group.getOwner().equals(me)) {
			throw new EaseMobException(OWNER_CANNOT_BLOCK, "the owner cannot block the group's messages");
		}
		group.blockedBy.add(me);
	}

	public synchronized void unblockGroupMessage(String groupId) throws EaseMobException {
		String me = EMContactManager.currentUser();
		memberGroup(groupId, me).blockedBy.remove(me);
	}

	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		String me = EMContactManager.currentUser();
		EMGroup group = memberGroup(groupId, me);
		if (group.getOwner().equals(me)) {
			throw new EaseMobException(1, "the owner dissolves the group instead");
		}
		group.members.remove(me);
		group.blockedBy.remove(me);
	}

	public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
		groups.remove(ownGroup(groupId, EMContactManager.currentUser()).getGroupId());
	}
}
