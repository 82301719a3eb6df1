/*
 * Exercises the friend, invitation and one-to-one chat screens against StubServer and the chat
 * SDK's process-wide managers. chatAs switches the logged-in user between steps, so one process
 * plays both sides of an invitation or a conversation. befriend builds friendships by alternating
 * logins for invite and accept, while row and chat read what a list or chat screen shows as text.
 * Later steps in a test depend on the user who is logged in at that point, so the order of chatAs
 * calls matters.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.utils.SettingHelper;
import com.privadex.demonstration.widget.EmptyLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {
	@Before
	public void startServer() throws Exception {
		// Runs before each test. The screens load platform user data through it, and a test may
		// remove a seed entry from it to make that lookup fail.
		StubServer.start();
	}

	/** Logs the platform user in, to the app and to the chat service, as the login screen does. */
	static void chatAs(String id, String name) {
		WorkRecordActivityTest.logIn(id, name);
		// A chat id is the platform id prefixed with ihome; for example, platform id 102 becomes
		// ihome102. Every chat id in these tests follows that form.
		MyApplication.getInstance().setUserName("ihome" + id);
		SettingHelper.setEditor(MyApplication.getInstance(), "is_easemob_connection", true);
		// The callbacks are empty, so a failed chat login is not reported here; a later assertion
		// fails instead.
		EMChatManager.getInstance().login("ihome" + id, "CHAT_PASSWORD", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** The first user invites each of the others, who accept. */
	static void befriend(String id, String... others) throws Exception {
		// For each other user, id logs in and invites them, then the other logs in and accepts id.
		// The logins alternate so that the invitation is sent as id and accepted as the other.
		// Both logins pass an empty name, and the other user is left logged in, so callers log in
		// again with a name afterwards.
		for (String other : others) {
			chatAs(id, "");
			EMContactManager.getInstance().addContact("ihome" + other, "");
			chatAs(other, "");
			EMContactManager.getInstance().acceptInvitation("ihome" + id);
		}
	}

	static String row(ListView list, int position) {
		// The row is built fresh from the adapter with no recycled view. Each text line it shows
		// ends in a newline, as the assertions rely on.
		return Screens.visibleText(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void sendsAnInvitationThatTheOtherUserReadsInTheirMessages() throws Exception {
		chatAs("102", "李娜");
		// User 102 sending an invitation to id 102 (themselves) fails: a failure toast appears and
		// the header action stays visible.
		Activity self = Robolectric.buildActivity(SendVerifyMessageActivity.class, new Intent().putExtra("id", 102L)).setup().get();
		self.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(() -> "请求发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, self.findViewById(R.id.bt_header_action).getVisibility());
		// When a name extra is given, the message field starts with a greeting built from the
		// sender's name passed to chatAs.
		Activity verify = Robolectric.buildActivity(SendVerifyMessageActivity.class,
				new Intent().putExtra("id", 103L).putExtra("name", "张伟")).setup().get();
		EditText message = (EditText) verify.findViewById(R.id.et_message);
		assertEquals("我是李娜,加个好友呗", message.getText().toString());
		message.setText("我是李娜，一起看房吧");
		verify.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(verify::isFinishing);
		assertEquals("请求发送成功", ShadowToast.getTextOfLatestToast());
		// The sender reports RESULT_OK to the screen that started it;
		// showsAUserAndSendsThemAnInvitation relies on this to finish the user brief.
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

		chatAs("103", "张伟");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.lv_messages);
		Screens.idleUntil(() -> list.getAdapter() != null);
		// Logged in as the invitee, the message list shows the invitation under the sender's
		// platform name.
		assertEquals("李娜\n我是李娜，一起看房吧\n", row(list, 0));

		StubServer.seed.remove("platformUsers"); // the names do not come back
		ListView unnamed = (ListView) Robolectric.buildActivity(MessageActivity.class).setup().get().findViewById(R.id.lv_messages);
		Screens.idleUntil(() -> unnamed.getAdapter() != null);
		// Without the platform users, the row falls back to the sender's chat id, and the screen
		// reports the failed lookup with a toast.
		assertEquals("ihome102\n我是李娜，一起看房吧\n", row(unnamed, 0));
		assertEquals("用户信息加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsTheFriendsOpensAChatAndDeletesAFriend() throws Exception {
		befriend("101", "102", "103");
		chatAs("101", "王磊");
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.list);
		Screens.idleUntil(() -> list.getAdapter() != null);
		// The friends' order is not fixed, so the row of user 102 is located first. With two rows,
		// 1 - lina is the index of the other friend.
		int lina = row(list, 0).equals("李娜\n") ? 0 : 1;
		assertEquals("张伟\n", row(list, 1 - lina));

		shadowOf(list).performItemClick(lina);
		Intent chat = Screens.nextStarted(friends);
		// The chat intent carries the friend's chat id and a head image URL built from the
		// platform id 102.
		assertEquals("ihome102", chat.getStringExtra("userId"));
		assertEquals("http://service.example/upload/head/102.jpg", chat.getStringExtra("headUrl"));
		ChatActivity chatScreen = Screens.open(chat);
		assertEquals("李娜", ((TextView) chatScreen.findViewById(R.id.tv_header_title)).getText().toString());
		((EditText) chatScreen.findViewById(R.id.et_message)).setText("周末一起看房？");
		chatScreen.findViewById(R.id.btn_send).performClick();
		// The sent text becomes the last message of the conversation keyed by the friend's chat
		// id.
		assertEquals("周末一起看房？", EMChatManager.getInstance().getConversation("ihome102").getLastMessage().getBody().toString());

		// The long-click listener is called directly, then the dialog's confirm button, and the
		// list must shrink to the one remaining friend.
		list.getOnItemLongClickListener().onItemLongClick(list, null, lina, lina);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("ihome103"), EMContactManager.getInstance().getContactUserNames());
	}

	@Test
	public void anOpenChatShowsTheMessageThatArrives() throws Exception {
		befriend("106", "105");
		// befriend leaves 105 logged in, so 106 logs back in with a name before opening the friend
		// list.
		chatAs("106", "陈静");
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.list);
		Screens.idleUntil(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		ChatActivity open = Screens.open(Screens.nextStarted(friends));
		// The chat opened as 106 stays on screen while 105 logs in and sends from a second chat
		// screen. The message must arrive in the first one.
		chatAs("105", "刘洋");
		chat("ihome106", "好的，周六见");
		ListView messages = (ListView) open.findViewById(R.id.lv_message);
		Screens.idleUntil(() -> messages.getCount() == 1);
		assertEquals("ihome105\n好的，周六见\n", Screens.visibleText(messages));
	}

	/** What the chat with the user shows on opening; then sends the texts in it. */
	private static String chat(String userId, String... texts) throws Exception {
		ChatActivity chat = Screens.open(new Intent(MyApplication.getInstance(), ChatActivity.class).putExtra("userId", userId));
		// The text is captured before anything is sent, so the return value shows only what the
		// chat held when it opened.
		String shown = Screens.visibleText(chat.findViewById(R.id.lv_message));
		for (String text : texts) {
			((EditText) chat.findViewById(R.id.et_message)).setText(text);
			chat.findViewById(R.id.btn_send).performClick();
		}
		return shown;
	}

	@Test
	public void aMessageReachesTheOtherUserWhoseReplyComesBackAndNobodyElse() throws Exception {
		chatAs("7", "王晓明");
		// The messages user 7 sends to 101 are read by 101, who replies. User 7 then sees all
		// three messages in sending order. User 104 has no conversation with 7, so that chat opens
		// empty.
		chat("ihome101", "王先生您好", "周末来看房吗？");
		chatAs("101", "王磊");
		assertEquals("ihome7\n王先生您好\nihome7\n周末来看房吗？\n", chat("ihome7", "好的"));
		chatAs("7", "王晓明");
		assertEquals("ihome7\n王先生您好\nihome7\n周末来看房吗？\nihome101\n好的\n", chat("ihome101"));
		chatAs("104", "李强");
		assertEquals("", chat("ihome7"));
	}

	@Test
	public void listsTheUsersWhoAreNotFriendsPageByPageAndFindsOneByNickname() throws Exception {
		befriend("104", "105");
		chatAs("104", "李强");
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.list);
		// The count includes a footer row. 8 + 1 is a first page of eight users plus the footer,
		// and the next page brings the count to ten users plus the footer.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 8 + 1);
		// The first user who is not yet a friend of 104 is listed with an add action.
		assertEquals("王磊\n添加\n", row(list, 0));
		add.onLoadingMore();
		Screens.idleUntil(() -> list.getAdapter().getCount() == 10 + 1);
		add.onLoadingMore();
		// A third load brings nothing new and ends with the last-batch toast.
		Screens.idleUntil(() -> "已经是最后一批了".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) add.findViewById(R.id.et_search)).setText("郑爽");
		// A nickname search leaves one user plus the footer. Both the row's action icon and the
		// row itself open the invitation screen for user id 112.
		add.search(null);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 1 + 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_action).performClick();
		Intent verify = Screens.nextStarted(add);
		assertEquals(112L, verify.getLongExtra("id", -1));
		shadowOf(list).performItemClick(0);
		assertEquals(112L, Screens.nextStarted(add).getLongExtra("id", -1));

		// An unknown nickname, the nickname of 104's friend 105 and 104's own nickname each end in
		// the no-data state.
		for (String nickname : new String[] { "无此人", "刘洋", "李强" }) {
			((EditText) add.findViewById(R.id.et_search)).setText(nickname);
			add.search(null);
			EmptyLayout loading = (EmptyLayout) add.findViewById(R.id.el_loading);
			Screens.idleUntil(() -> loading.getErrorState() == EmptyLayout.NODATA);
			assertEquals(1, list.getCount()); // the footer alone
		}
	}

	@Test
	public void showsAUserAndSendsThemAnInvitation() throws Exception {
		chatAs("106", "陈静");
		UserBriefActivity brief = Robolectric.buildActivity(UserBriefActivity.class, new Intent().putExtra("id", 101L)).setup().get();
		// The profile counts as loaded once the loading layout is gone.
		Screens.idleUntil(() -> brief.findViewById(R.id.el_loading).getVisibility() == View.GONE);
		// The parent of the title view holds the whole profile block, so its text reads the
		// profile from top to bottom.
		assertEquals("王磊\n专注城东楼盘十年\n积分 ：320\n等级：金牌\n他的发布\n加为好友\n",
				Screens.visibleText((View) brief.findViewById(R.id.tv_user_title).getParent()));
		brief.findViewById(R.id.rl_user_publish).performClick();
		Activity publish = Screens.open(Screens.nextStarted(brief));
		assertEquals("个人发布", ((TextView) publish.findViewById(R.id.tv_header_title)).getText().toString());
		brief.findViewById(R.id.bt_join).performClick();
		Intent verify = Screens.nextStarted(brief);
		assertEquals(101L, verify.getLongExtra("id", -1));
		// Returning RESULT_OK from the invitation screen makes the brief finish.
		shadowOf(brief).receiveResult(verify, Activity.RESULT_OK, null);
		assertTrue(brief.isFinishing());

		// An unknown user id ends with a not-found toast and the screen finishing.
		UserBriefActivity unknown = Robolectric.buildActivity(UserBriefActivity.class, new Intent().putExtra("id", 999L)).setup().get();
		Screens.idleUntil(unknown::isFinishing);
		assertEquals("找不到该用户", ShadowToast.getTextOfLatestToast());
	}
}
