/*
 * Checks the login screen against StubServer and gives other tests loggedOut and loggedIn. A good
 * login saves the account through AccountDBTask, sets the user on MyApplication, logs into the
 * EMChatManager chat, records the connection flag in SharedPreferences and starts MainActivity
 * while finishing itself. Malformed input and a wrong password are refused with toasts, and then
 * nothing is started or saved.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.utils.SettingHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity login;

	@Before
	public void openLogin() throws Exception {
		StubServer.start();
		// Cleared before the screen is built, so no account from an earlier test is present when
		// it starts.
		loggedOut();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Nobody logged in: the app's database helper and user are static, so earlier tests of the run may have left one. */
	public static void loggedOut() {
		AccountDBTask.clear();
		MyApplication.getInstance().setUserBean(null);
	}

	/** Logs the seeded salesperson in through the login screen, for the screens that need one. */
	public static void loggedIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText("13812345678");
		((EditText) login.findViewById(R.id.password)).setText("abc123");
		login.findViewById(R.id.login).performClick();
		// Only the started intent is taken; the main screen itself is not opened.
		Screens.nextStarted(login);
	}

	private void logIn(String phone, String password) {
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void logsInSavesTheAccountAndOpensTheMainScreen() throws Exception {
		logIn("13812345678", "abc123");
		Intent main = Screens.nextStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(true, login.isFinishing());

		UserBean saved = AccountDBTask.getAccount();
		assertEquals("王晓明", saved.getName());
		assertEquals("5", saved.getStar());
		// The avatar is left out of the album.
		assertEquals(Arrays.asList("http://api.example/upload/head/7_1.jpg", "http://api.example/upload/head/7_2.jpg"),
				saved.getImages());
		assertEquals("7", MyApplication.getInstance().getUserBean().getId());
		// The chat user is ihome followed by the user id 7.
		assertEquals("ihome7", EMChatManager.getInstance().getCurrentUser());
		assertEquals(true, SettingHelper.getSharedPreferences(login, "is_easemob_connection", false));
		// The login request reached the server over TLS.
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/saleLogin"));
	}

	@Test
	public void refusesMissingOrMalformedInputAndAWrongPassword() throws Exception {
		logIn("", "abc123");
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		// Seven digits fails the format check.
		logIn("1381234", "abc123");
		assertEquals("输入的手机号码格式不对", ShadowToast.getTextOfLatestToast());
		logIn("13812345678", "");
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		// 5 and then 13 characters both fall outside 6 to 12. The expected toast ends with a
		// space.
		logIn("13812345678", "abc12");
		assertEquals("密码必须在6-12位之间 ", ShadowToast.getTextOfLatestToast());
		logIn("13812345678", "abc123abc123a");
		assertEquals("密码必须在6-12位之间 ", ShadowToast.getTextOfLatestToast());
		// A space is rejected even though the length is within range.
		logIn("13812345678", "abc 123");
		assertEquals("密码仅允许字母及数字组合", ShadowToast.getTextOfLatestToast());

		// A well-formed but wrong password reaches the server. Nothing is started and no account
		// is saved.
		logIn("13812345678", "abc124");
		Screens.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(AccountDBTask.getAccount());
	}
}
