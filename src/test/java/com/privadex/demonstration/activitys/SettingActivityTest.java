/*
 * Tests SettingActivity with a logged-in account, which LoginActivityTest.loggedIn sets up before
 * each test. One test writes a file into the cache directory, clears the cache, and follows the
 * links to feedback, message settings and about. The other logs out with the in-memory user
 * already null. It then checks that the database account, the application's user and the chat user
 * are all gone, and that the Me tab leads to login.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private Activity settings;

	@Before
	public void openSettings() throws Exception {
		StubServer.start();
		LoginActivityTest.loggedIn();
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void clearsTheCacheAndOpensFeedbackAboutAndNotifications() throws Exception {
		// A 2048-byte file gives the cache something to delete, so the empty listing afterwards
		// shows the clear ran.
		FileOutputStream out = new FileOutputStream(new File(settings.getCacheDir(), "page.html"));
		out.write(new byte[2048]);
		out.close();
		settings.findViewById(R.id.rl_cleanCache).performClick();
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, settings.getCacheDir().list().length);

		settings.findViewById(R.id.rl_giveAdvice).performClick();
		assertEquals(FeedbackActivity.class.getName(), Screens.nextStarted(settings).getComponent().getClassName());
		settings.findViewById(R.id.rl_messageSetting).performClick();
		assertEquals(SettingMessageActivity.class.getName(), Screens.nextStarted(settings).getComponent().getClassName());
		settings.findViewById(R.id.rl_about).performClick();
		Activity about = Screens.open(Screens.nextStarted(settings));
		// Compares the about screen's whole visible text: back label, title, app name and version.
		assertEquals("返回\n关于我们\n置业助手\n版本号：1.0\n", Screens.visibleText(about.getWindow().getDecorView()));
	}

	@Test
	public void logsOutBackToTheMainScreenLoggedOut() throws Exception {
		// As after a restart on this screen: the account is in the database only.
		MyApplication.getInstance().setUserBean(null);
		// Logout has to work from the database account alone, since getUserBean is null at this
		// point.
		settings.findViewById(R.id.bt_logout).performClick();
		Intent main = Screens.nextStarted(settings);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Each of the three stores is checked on its own: the account table, the application's
		// user and the chat manager's current user.
		assertNull(AccountDBTask.getAccount());
		assertNull(MyApplication.getInstance().getUserBean());
		assertNull(EMChatManager.getInstance().getCurrentUser());

		// The Me tab asks to log in again.
		Activity mainScreen = Screens.open(main);
		mainScreen.findViewById(R.id.tab_me).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.nextStarted(mainScreen).getComponent().getClassName());
	}
}
