/*
 * Exercises the group screens: the member list, the user's own groups, group search and join,
 * creating a group, group settings, and inviting friends. Groups are created directly through the
 * chat SDK's group manager as the logged-in user, then screens are opened on their ids, and the
 * results are checked both on screen and in the group's member list. Robolectric does not pass an
 * activity's result back to the screen that started it, so edit and the receiveResult calls hand
 * each child screen's result to its parent. Users are switched with chatAs, and each step acts as
 * whoever logged in last.
 */
package com.privadex.demonstration.activitys;

import static com.privadex.demonstration.activitys.FriendsActivityTest.befriend;
import static com.privadex.demonstration.activitys.FriendsActivityTest.chatAs;
import static com.privadex.demonstration.activitys.FriendsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.bean.GroupBean;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.utils.GroupBeanUtils;
import com.privadex.demonstration.widget.EmptyLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void listsTheMembersOwnerFirstAndTheOwnerRemovesOne() throws Exception {
		chatAs("7", "王晓明");
		// User 7 creates the group and becomes its owner; the array adds the two given chat ids as
		// members.
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("看房团", "", new String[] { "ihome101", "ihome102" }, true);
		// chatType 2 opens the chat on a group id rather than on a user; the group-chat test below
		// checks the message type this produces.
		ChatActivity chat = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("chatType", 2).putExtra("groupId", group.getGroupId()));
		chat.findViewById(R.id.tv_header_title).performClick();
		GroupMemberActivity members = Screens.open(Screens.nextStarted(chat));
		ListView list = (ListView) members.findViewById(R.id.lv_member_list);
		Screens.idleUntil(() -> list.getAdapter() != null);
		// The owner comes first and alone carries the owner mark; the other members follow.
		assertEquals("王晓明\n", row(list, 0));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_owner).getVisibility());
		assertEquals("王磊\n", row(list, 1));

		// Long-clicking row 1 and confirming removes that member. The list shrinks from three rows
		// to two, and the remaining members keep their order.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除群成员成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李娜\n", row(list, 1));
		assertEquals(Arrays.asList("ihome7", "ihome102"), group.getMembers());
	}

	private static ListView groups(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.lv_group_list);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the editor the row starts, types the text and goes back with it to the new group. */
	private static void edit(NewGroupActivity newGroup, int row, int field, String text) throws Exception {
		newGroup.findViewById(row).performClick();
		Intent intent = Screens.nextStarted(newGroup);
		android.app.Activity editor = Screens.open(intent);
		((EditText) editor.findViewById(field)).setText(text);
		// Pressing back is when the editor sets its result. receiveResult then delivers that code
		// and intent to newGroup, as onActivityResult would.
		editor.onBackPressed();
		shadowOf(newGroup).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void listsMyGroupsAndChatsInOneWhoseHeaderLeadsToMembersSettingsAndInvitations() throws Exception {
		chatAs("106", "陈静");
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("业主群", "一期业主", new String[] { "ihome101" }, true);
		// A second group with no members, so the list waits for exactly two groups.
		EMGroupManager.getInstance().createPublicGroup("学区房交流", "", new String[0], true);
		GroupsActivity mine = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		Screens.idleUntil(() -> groups(mine).getAdapter() != null && groups(mine).getCount() == 2);
		assertEquals("业主群\n", row(groups(mine), 0));
		assertEquals("学区房交流\n", row(groups(mine), 1));
		// The header action leads to the group search screen.
		mine.findViewById(R.id.iv_header_action).performClick();
		assertEquals(GroupSearchActivity.class.getName(), Screens.nextStarted(mine).getComponent().getClassName());

		// A group row opens the chat with chatType 2. A message sent from it lands in the
		// conversation keyed by the group id, typed as a group chat.
		shadowOf(groups(mine)).performItemClick(0);
		Intent intent = Screens.nextStarted(mine);
		assertEquals(2, intent.getIntExtra("chatType", 0));
		ChatActivity chat = Screens.open(intent);
		assertEquals("业主群", ((TextView) chat.findViewById(R.id.tv_header_title)).getText().toString());
		((EditText) chat.findViewById(R.id.et_message)).setText("今晚业主大会");
		chat.findViewById(R.id.btn_send).performClick();
		EMMessage sent = EMChatManager.getInstance().getConversation(group.getGroupId()).getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());

		// In a group chat, the header avatar opens a screen for that group id, and the header
		// action opens the picker in invite mode.
		chat.findViewById(R.id.iv_header_avatar).performClick();
		assertEquals(group.getGroupId(), Screens.nextStarted(chat).getStringExtra("groupId"));
		chat.findViewById(R.id.bt_header_action).performClick();
		assertEquals(GroupPickContactsActivity.INVITEFRIEND, Screens.nextStarted(chat).getIntExtra("flag", 0));

		EMChatManager.getInstance().logout(null); // the chat server does not answer
		GroupsActivity offline = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		// With the chat logged out, loading the groups ends in the network-error state.
		Screens.idleUntil(() -> ((EmptyLayout) offline.findViewById(R.id.el_loading)).getErrorState() == EmptyLayout.NETWORK_ERROR);
	}

	@Test
	public void findsAPublicGroupByNameAndAsksToJoin() throws Exception {
		chatAs("107", "杨帆");
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("装修交流", "软装硬装经验", new String[0], true);
		chatAs("108", "赵敏");
		// Logged in as a different user, the name fragment finds exactly the created group.
		assertEquals(Arrays.asList(group), GroupBeanUtils.getEMGroups("装修"));
		GroupBriefActivity missing = Robolectric.buildActivity(GroupBriefActivity.class,
				new Intent().putExtra("flag", 1).putExtra("groupId", "1")).setup().get(); // no such group
		assertTrue(missing.isFinishing());
		assertEquals("获取群信息失败", ShadowToast.getTextOfLatestToast());
		GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
		// The number of all public groups is read from the server, so the count does not depend on
		// groups that earlier tests left behind.
		int all = EMGroupManager.getInstance().getAllPublicGroupsFromServer().size();
		Screens.idleUntil(() -> groups(search).getCount() == all);
		EditText name = (EditText) search.findViewById(R.id.et_search);
		name.setText("没有这个群");
		// A name that matches nothing shows the no-data state. Clearing the field restores the
		// whole list without a search, and an exact name narrows it to one group.
		search.search(null);
		assertEquals(EmptyLayout.NODATA, ((EmptyLayout) search.findViewById(R.id.el_loading)).getErrorState());
		name.setText("");
		assertEquals(all, groups(search).getCount());
		name.setText("装修交流");
		search.search(null);
		assertEquals(1, groups(search).getCount());

		shadowOf(groups(search)).performItemClick(0);
		GroupBriefActivity brief = Screens.open(Screens.nextStarted(search));
		// The owner is loaded asynchronously and shown as the creator's platform name.
		Screens.idleUntil(() -> text(brief, R.id.tv_owner).equals("杨帆"));
		assertEquals("装修交流", text(brief, R.id.tv_group_name));
		assertEquals("软装硬装经验", text(brief, R.id.tv_desc));
		brief.findViewById(R.id.bt_join).performClick();
		// The join request answers asynchronously, so the test waits for both the finish and a
		// toast before checking the toast's text.
		Screens.idleUntil(() -> brief.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加群申请已发送，请等待群主处理", ShadowToast.getTextOfLatestToast());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(brief).getResultCode());
	}

	@Test
	public void createsAGroupWithNameDescriptionAndPickedFriends() throws Exception {
		befriend("109", "110", "111");
		chatAs("109", "黄磊");
		GroupsActivity mine = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		// The second header action opens the new-group screen. Its intent is kept so that the
		// screen's result can be handed back to mine later.
		mine.findViewById(R.id.iv_header_second_action).performClick();
		Intent intent = Screens.nextStarted(mine);
		NewGroupActivity newGroup = Screens.open(intent);
		// Creating a group without a name is refused with a toast.
		newGroup.findViewById(R.id.bt_header_action).performClick();
		assertEquals("请填写群名称", ShadowToast.getTextOfLatestToast());

		edit(newGroup, R.id.rl_group_name, R.id.et_groupName, "一期业主群");
		// An empty description is accepted, and the summary below shows placeholder text in its
		// place.
		edit(newGroup, R.id.rl_group_desc, R.id.et_groupDesc, "");
		newGroup.findViewById(R.id.rl_group_members).performClick();
		Intent pickIntent = Screens.nextStarted(newGroup);
		GroupPickContactsActivity pick = Screens.open(pickIntent);
		ListView friends = (ListView) pick.findViewById(R.id.list);
		Screens.idleUntil(() -> friends.getAdapter() != null);
		// Row 1 is the friend who ends up as ihome111 in the member list; picking that row selects
		// them.
		assertEquals("吴昊\n", row(friends, 1));
		friends.getAdapter().getView(1, null, friends).findViewById(R.id.iv_action).performClick();
		pick.findViewById(R.id.bt_header_action).performClick();
		shadowOf(newGroup).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// The member count of 1 counts only the picked friend. The finished group has two members,
		// the owner ihome109 and ihome111.
		assertEquals("一期业主群 暂无群简介 1人", text(newGroup, R.id.tv_group_name) + " " + text(newGroup, R.id.tv_group_desc) + " "
				+ text(newGroup, R.id.tv_group_members));

		newGroup.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(newGroup::isFinishing);
		assertEquals("创建群组成功", ShadowToast.getTextOfLatestToast());
		// Handing newGroup's result code back makes mine reload its list, and the new group
		// appears in row 0.
		shadowOf(mine).receiveResult(intent, shadowOf(newGroup).getResultCode(), null);
		Screens.idleUntil(() -> groups(mine).getAdapter() != null && row(groups(mine), 0).equals("一期业主群\n"));
		EMGroup group = ((GroupBean) groups(mine).getAdapter().getItem(0)).getGroup();
		assertEquals(Arrays.asList("ihome109", "ihome111"), group.getMembers());
	}

	@Test
	public void aMemberBlocksUnblocksClearsAndLeavesAndTheOwnerDissolves() throws Exception {
		chatAs("112", "郑爽");
		// User 112 creates the group with 101 as a member, and the test then acts as 101.
		String id = EMGroupManager.getInstance().createPublicGroup("楼盘群", "", new String[] { "ihome101" }, true).getGroupId();
		chatAs("101", "王磊");
		ChatActivity chat = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("chatType", 2).putExtra("groupId", id));
		((EditText) chat.findViewById(R.id.et_message)).setText("收到");
		// A message is sent first so that clearing the history has something to remove.
		chat.findViewById(R.id.btn_send).performClick();
		GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, new Intent().putExtra("groupId", id)).setup().get();
		// For a plain member the quit button offers to leave the group; for the owner, further
		// down, it offers to dissolve it.
		assertEquals("退出群组", text(settings, R.id.bt_quit));
		// The message row toggles blocking: the first click blocks and shows the close icon, the
		// second unblocks and shows the open icon.
		settings.findViewById(R.id.rl_group_message).performClick();
		Screens.idleUntil(() -> settings.findViewById(R.id.iv_message_close).getVisibility() == View.VISIBLE);
		assertEquals("已屏蔽该群组", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.rl_group_message).performClick();
		Screens.idleUntil(() -> settings.findViewById(R.id.iv_message_open).getVisibility() == View.VISIBLE);
		assertEquals("已解除屏蔽该群组", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.rl_clear).performClick();
		assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
		// Clearing leaves the group's conversation with no messages.
		assertEquals(0, EMChatManager.getInstance().getConversation(id).getAllMsgCount());
		settings.findViewById(R.id.bt_quit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the member is sent back to the group list and only the owner ihome112
		// remains in the group.
		assertEquals(GroupsActivity.class.getName(), Screens.nextStarted(settings).getComponent().getClassName());
		assertEquals("您已退群", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("ihome112"), EMGroupManager.getInstance().getGroup(id).getMembers());

		chatAs("112", "郑爽");
		GroupSettingActivity owner = Robolectric.buildActivity(GroupSettingActivity.class, new Intent().putExtra("groupId", id)).setup().get();
		assertEquals("解散群组", text(owner, R.id.bt_quit));
		// The owner's attempt to block the group's messages is refused with a toast.
		owner.findViewById(R.id.rl_group_message).performClick();
		Screens.idleUntil(() -> "屏蔽该群组失败，群主不能屏蔽群消息".equals(ShadowToast.getTextOfLatestToast()));
		owner.findViewById(R.id.bt_quit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(owner::isFinishing);
		assertEquals("群组已被删除", ShadowToast.getTextOfLatestToast());
		// Dissolving deletes the group, so the manager no longer returns it.
		assertNull(EMGroupManager.getInstance().getGroup(id));
	}

	@Test
	public void invitesFriendsWhoAreNotYetInTheGroup() throws Exception {
		befriend("107", "108", "110");
		chatAs("107", "杨帆");
		// Of 107's friends, 108 is already a member, so the invite picker lists only 110.
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("看房团B", "", new String[] { "ihome108" }, true);
		GroupPickContactsActivity pick = Robolectric.buildActivity(GroupPickContactsActivity.class,
				new Intent().putExtra("flag", GroupPickContactsActivity.INVITEFRIEND).putExtra("groupId", group.getGroupId())).setup().get();
		ListView friends = (ListView) pick.findViewById(R.id.list);
		Screens.idleUntil(() -> friends.getAdapter() != null);
		assertEquals(1, friends.getCount());
		assertEquals("周婷\n", row(friends, 0));
		// Picking the only row and confirming adds ihome110 after the existing members.
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.iv_action).performClick();
		pick.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(() -> "请求发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("ihome107", "ihome108", "ihome110"), group.getMembers());
	}

	@Test
	public void aSearchNarrowsTheFriendsToInviteAndAFailedInvitationSaysSo() throws Exception {
		befriend("112", "105", "108");
		chatAs("112", "郑爽");
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("邻里群", "", new String[0], true);
		Intent intent = new Intent().putExtra("flag", GroupPickContactsActivity.INVITEFRIEND).putExtra("groupId", group.getGroupId());
		GroupPickContactsActivity pick = Robolectric.buildActivity(GroupPickContactsActivity.class, intent).setup().get();
		ListView friends = (ListView) pick.findViewById(R.id.list);
		Screens.idleUntil(() -> friends.getAdapter() != null);
		View first = friends.getAdapter().getView(0, null, friends);
		first.findViewById(R.id.iv_action).performClick(); // 刘洋 picked, then 赵敏 drawn in that row
		// Passing first as the convertView draws the next friend into the row view that was just
		// clicked. The icon must show the add drawable, so the picked state follows the friend and
		// not the recycled view.
		ImageView action = (ImageView) friends.getAdapter().getView(1, first, friends).findViewById(R.id.iv_action);
		assertEquals(R.drawable.tianjia_2x, shadowOf(action.getDrawable()).getCreatedFromResId());
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.iv_action).performClick(); // 刘洋 unpicked
		((EditText) pick.findViewById(R.id.et_search)).setText("赵敏");
		pick.search(null);
		// The search narrows the list to the one friend whose name matches.
		assertEquals(1, friends.getCount());
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.iv_action).performClick();
		pick.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(() -> "请求发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only ihome108 is added, because the earlier pick of the other friend was undone.
		assertEquals(Arrays.asList("ihome112", "ihome108"), group.getMembers());

		StubServer.seed.remove("platformUsers"); // no names come back
		GroupPickContactsActivity unnamed = Robolectric.buildActivity(GroupPickContactsActivity.class, intent).setup().get();
		// Without platform names, the friend list loads into the network-error state, and a search
		// afterwards shows no data.
		Screens.idleUntil(() -> ((EmptyLayout) unnamed.findViewById(R.id.el_loading)).getErrorState() == EmptyLayout.NETWORK_ERROR);
		((EditText) unnamed.findViewById(R.id.et_search)).setText("刘洋");
		unnamed.search(null);
		assertEquals(EmptyLayout.NODATA, ((EmptyLayout) unnamed.findViewById(R.id.el_loading)).getErrorState());
		EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId()); // dissolved meanwhile
		// Confirming the invitation against a group that has been dissolved ends in the failure
		// toast.
		unnamed.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(() -> "请求发送失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
