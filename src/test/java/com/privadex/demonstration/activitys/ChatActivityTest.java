/*
 * Tests ChatActivity on top of EMChatManager from the chat library. Each test logs a user in and
 * opens a chat through intent extras. It sends through the screen's input and checks the message
 * list and the stored conversation. It also checks the vibration for an incoming reply and that
 * the delivery receiver is gone after destroy. The login callbacks do nothing, so each test
 * continues as soon as login returns.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	@Before
	public void logIntoChat() {
		// Each test starts as sale1 unless it logs in again.
		logIn("sale1");
	}

	private static void logIn(String user) {
		// Every test user shares one password. Success, failure and progress are all ignored.
		EMChatManager.getInstance().login(user, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	private static ChatActivity open(Intent intent) {
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static Intent chatWith(String extra, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(extra, value);
	}

	/**
	 * Returns the rendered last row, or "" when the list is empty. The empty-message test compares
	 * against that "".
	 */
	private static String send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_message)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) chat.findViewById(R.id.lv_message);
		return list.getCount() == 0 ? "" : Screens.visibleText(list.getAdapter().getView(list.getCount() - 1, null, list));
	}

	@Test
	public void sendsToASalespersonAndReadsTheConversationBack() {
		// The nickname becomes the header title. The head URL is passed as it would come from the
		// salespeople list.
		ChatActivity chat = open(chatWith("userId", "sale7").putExtra("userNickname", "王芳")
				.putExtra("salesman_headUrl", "http://cloud.example/upload/head7.png"));
		assertEquals("王芳", ((TextView) chat.findViewById(R.id.tv_header_title)).getText().toString());
		// A sent row shows the sender's id, then the text.
		assertEquals("sale1\n您好，想看看三室的房子\n", send(chat, "您好，想看看三室的房子"));
		// The input is cleared after a send.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_message)).getText().toString());

		// The conversation is keyed by the other user's id.
		EMMessage sent = EMChatManager.getInstance().getConversation("sale7").getLastMessage();
		assertEquals("sale7", sent.getTo());
		assertEquals(true, sent.isDelivered);

		// Opened again, the chat shows the conversation so far.
		ChatActivity again = open(chatWith("userId", "sale7").putExtra("userNickname", "王芳"));
		// A new activity for the same user loads the stored history.
		assertEquals("sale1\n您好，想看看三室的房子\n", Screens.visibleText(again.findViewById(R.id.lv_message)));
	}

	@Test
	public void anEmptyMessageIsNotSentAndBackCloses() {
		ChatActivity chat = open(chatWith("userId", "sale8"));
		assertEquals("", send(chat, ""));
		// An empty message is never stored in the conversation.
		assertEquals(0, EMChatManager.getInstance().getConversation("sale8").getAllMsgCount());
		// back is the click handler, called here with no view.
		chat.back(null);
		assertEquals(true, chat.isFinishing());
	}

	@Test
	public void aReplyRingsInAChatOpenedFromTheSalespeople() throws Exception {
		StubServer.start();
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		ListView salespeople = (ListView) market.findViewById(R.id.list_view);
		Screens.idleUntil(() -> salespeople.getAdapter().getCount() == 4);
		salespeople.getAdapter().getView(0, null, salespeople).findViewById(R.id.relativeLayout_sms).performClick();
		// This chat stays open while the session switches user.
		Screens.open(Screens.nextStarted(market)); // the chat with 王磊

		logIn("ihome101");
		// ihome101 writes to sale1. The open chat must ring for it, so the vibrator should be
		// running.
		send(open(chatWith("userId", "sale1")), "您好，周末可以来看房");
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	/** The user sends the text to the other user, as a chat does. */
	private static void message(String user, String to, String text) {
		// Logs in as the sender first, so the session afterwards belongs to the sender.
		logIn(user);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(to);
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message);
	}

	@Test
	public void aChatOpenedWithTheUserAloneShowsTheReplyAndHearsNothingOnceClosed() throws Exception {
		logIn("sale31");
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatWith("userId", "sale32")).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_message);
		// A delivery ack before any message of the chat.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("easemob.deliverymsg").putExtra("from", "sale32").putExtra("msgid", "0"), null);
		shadowOf(Looper.getMainLooper()).idle();

		message("sale32", "sale31", "您好");
		Screens.idleUntil(() -> list.getCount() == 1);
		// Taking the controller through pause, stop and destroy must unregister the delivery
		// receiver.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("easemob.deliverymsg")).isEmpty());
		// Resets the vibrator, so the check below sees only the message sent after destroy.
		ShadowVibrator.reset();
		message("sale32", "sale31", "还在吗");
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(vibrator).isVibrating());
	}
}
