package com.privadex.demonstration.activitys;

import static com.privadex.demonstration.activitys.FriendsActivityTest.chatAs;
import static com.privadex.demonstration.activitys.FriendsActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		chatAs("105", "刘洋");
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("看房团", "", new String[] { "ihome101", "ihome102" }, true);
		ChatActivity chat = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("chatType", 2).putExtra("groupId", group.getGroupId()));
		chat.findViewById(R.id.tv_header_title).performClick();
		GroupMemberActivity members = Screens.open(Screens.nextStarted(chat));
		ListView list = (ListView) members.findViewById(R.id.lv_member_list);
		Screens.idleUntil(() -> list.getAdapter() != null);
		assertEquals("刘洋\n", row(list, 0));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_owner).getVisibility());
		assertEquals("王磊\n", row(list, 1));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除群成员成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李娜\n", row(list, 1));
		assertEquals(Arrays.asList("ihome105", "ihome102"), group.getMembers());
	}
}
