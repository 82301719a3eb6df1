package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	/** Logs the platform user in, to the app and to the chat service, as the login screen does. */
	static void chatAs(String id, String name) {
		WorkRecordActivityTest.logIn(id, name);
		MyApplication.getInstance().setUserName("ihome" + id);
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

	static String row(ListView list, int position) {
		return Screens.visibleText(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void sendsAnInvitationThatTheOtherUserReadsInTheirMessages() throws Exception {
		chatAs("102", "李娜");
		Activity verify = Robolectric.buildActivity(SendVerifyMessageActivity.class,
				new Intent().putExtra("id", 103L).putExtra("name", "张伟")).setup().get();
		EditText message = (EditText) verify.findViewById(R.id.et_message);
		assertEquals("我是李娜,加个好友呗", message.getText().toString());
		message.setText("我是李娜，一起看房吧");
		verify.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(verify::isFinishing);
		assertEquals("请求发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

		chatAs("103", "张伟");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.lv_messages);
		Screens.idleUntil(() -> list.getAdapter() != null);
		assertEquals("李娜\n我是李娜，一起看房吧\n", row(list, 0));
	}
}
