/*
 * Tests the Baidu push receiver against a stub server, with the announcement and message tables
 * emptied first and a faked running-task list. Building MainActivity starts push, and the bind
 * must register one device whose channelId matches the saved preference. Announcements that arrive
 * through the receiver then add rows to the message tab's list. A clicked notification opens the
 * announcement screen, and delivery still works after the task list is emptied.
 */
package com.privadex.demonstration.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.activitys.AnnouncementActivity;
import com.privadex.demonstration.activitys.MainActivity;
import com.privadex.demonstration.db.AnnounceDao;
import com.privadex.demonstration.stub.AccountApi;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.utils.SettingHelper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduPushReceiverTest {
	/**
	 * This is the custom-content JSON handed to the receiver: message type "1" and a creation time
	 * in milliseconds.
	 */
	private static final String CUSTOM = "{\"messageType\":\"1\",\"createTime\":1700000000000}";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		StubServer.start();
		// No messages yet: the database helper outlives a test class, and other screens store announcements.
		new AnnounceDao(app).deleteAllAnnounce();
		new AnnounceDao(app).deleteAllMessages();
		// The host reports the app's task, which the receiver logs.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void bindRegistersTheDeviceAndAnArrivingAnnouncementIsListedAndOpened() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The registration reaches the stub's device list only after the bind broadcast has been
		// handled, so the test waits for exactly one entry. The preference is stored as a long and
		// read back with a default of 0, then compared as a string.
		Screens.idleUntil(() -> AccountApi.devices.size() == 1);
		assertEquals(String.valueOf(SettingHelper.getSharedPreferences(app, "channelId", 0L)),
				AccountApi.devices.get(0).get("channelId"));

		main.findViewById(R.id.tab_message).performClick();
		Screens.idleUntil(() -> main.findViewById(R.id.list_view) != null);
		ListView messages = (ListView) main.findViewById(R.id.list_view);
		assertEquals(3, messages.getHeaderViewsCount());
		// getAdapter() returns the header-wrapping adapter, whose count includes header views. So
		// a count of 3 here means the three headers and no announcement rows.
		assertEquals(3, messages.getAdapter().getCount());
		// The way in to the chat's invitations, groups and friends.
		String[] entries = { "MessageActivity", "GroupsActivity", "FriendsActivity" };
		for (int i = 0; i < entries.length; i++) {
			messages.getAdapter().getView(i, null, messages).performClick();
			// The short class name is package-relative, so ".activitys.MessageActivity" becomes
			// "MessageActivity".
			assertEquals(entries[i], shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replace(".activitys.", ""));
		}

		BaiduPushReceiver receiver = new BaiduPushReceiver();
		receiver.onNotificationArrived(app, "停水通知", "明天9点至12点停水", CUSTOM);
		assertEquals(4, messages.getAdapter().getCount());
		// Position 3 is the first row after the three headers. Its text begins with the
		// announcement title and a line break.
		assertEquals(true, Screens.visibleText(messages.getAdapter().getView(3, null, messages)).startsWith("停水通知\n"));

		receiver.onNotificationClicked(app, "停水通知", "明天9点至12点停水", CUSTOM);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(AnnouncementActivity.class.getName(), open.getComponent().getClassName());
		// The visible text of the whole announcement screen is compared with the "云朵消息" line
		// removed.
		assertEquals("返回\n停水通知\n明天9点至12点停水\n", Screens.visibleText(Screens.open(open).findViewById(R.id.content).getRootView())
				.replace("云朵消息\n", ""));

		// Newer Android reports no task of the app: a message and a notification still come through.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		receiver.onMessage(app, "停电通知", null);
		receiver.onNotificationArrived(app, "停电通知", "后天停电", "{\"messageType\":\"1\",\"createTime\":1700000000001}");
		// The list rises from 4 to 5 across the message and the second notification, which carries
		// a creation time 1 ms later.
		assertEquals(5, messages.getAdapter().getCount());
	}
}
