/*
 * Tests the punch clock screen with a saved user and a fixed location. Each test seeds the user
 * and a position; helpers set the stub's working hours and wait for the screen's initial empty
 * times before acting. The main test punches in and out after confirming the late and early
 * dialogs and checks that the requests went over TLS. It then reopens the clock and the month's
 * attendance records. The other two tests check that the minute ticker thread ends with the
 * screen, and that punching is refused away from the office or without a location.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WorkRecordActivityTest {
	@Before
	public void logInAtTheSalesOffice() throws Exception {
		StubServer.start();
		logIn("101", "王磊");
		// Longitude comes first, then latitude, as locateAt takes them; this is the point where
		// the punches below are accepted.
		locateAt(116.4075, 39.9043);
	}

	/** Saves the salesperson as the login does. */
	static void logIn(String id, String name) {
		UserBean user = new UserBean();
		user.setId(id);
		user.setName(name);
		// The user is stored both in the account database and on the application instance, so
		// screens reading either one find the same user.
		AccountDBTask.saveUserBean(user);
		MyApplication.getInstance().setUserBean(user);
	}

	static void locateAt(double longitude, double latitude) {
		Location location = new Location("gps");
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		// The position handed to AMapLocationClient is what the screens receive; setting null
		// makes locating fail, as the last test expects.
		AMapLocationClient.setLocation(location);
	}

	private static void workingHours(String start, String end) {
		// The seed is changed before the screen opens, and it decides whether a punch counts as
		// late or early. For example, 00:00 to 24:00 makes any punch-in late and any punch-out
		// early.
		StubServer.seed.getAsJsonObject("attendance").addProperty("start", start);
		StubServer.seed.getAsJsonObject("attendance").addProperty("end", end);
	}

	private static WorkRecordActivity openPunchClock() throws Exception {
		WorkRecordActivity clock = Robolectric.buildActivity(WorkRecordActivity.class).setup().get();
		// --:-- as the punch-in time means the screen has loaded and today has no punch yet.
		Screens.idleUntil(() -> "--:--".equals(text(clock, R.id.tv_go_to_work_tiem)));
		return clock;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks, and confirms the dialog the answer brings up with its message. */
	private static void punchConfirming(WorkRecordActivity clock, int button, String message) throws Exception {
		clock.findViewById(button).performClick();
		// The dialog appears only after the server's answer, so the wait polls for a showing alert
		// dialog.
		Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reset keeps the next punchConfirming from finding this dialog again as the latest
		// one.
		ShadowAlertDialog.reset();
	}

	@Test
	public void punchesInLateAndOutEarlyOnConfirmingThenShowsThemInTheMonthsRecords() throws Exception {
		workingHours("00:00", "24:00");
		WorkRecordActivity clock = openPunchClock();
		// Punching out stays disabled until a punch-in has been made.
		assertFalse(clock.findViewById(R.id.roundlinear_get_off_work).isEnabled());
		// The times shown on screen are compared with the current minute in the same HH:mm form.
		String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());

		punchConfirming(clock, R.id.roundlinear_go_to_work, "已过上班时间00:00，确定打卡吗？");
		Screens.idleUntil(() -> "迟到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(now, text(clock, R.id.tv_go_to_work_tiem));
		assertFalse(clock.findViewById(R.id.roundlinear_go_to_work).isEnabled());
		assertTrue(clock.findViewById(R.id.roundlinear_get_off_work).isEnabled());

		punchConfirming(clock, R.id.roundlinear_get_off_work, "未到下班时间24:00，确定打卡吗？");
		Screens.idleUntil(() -> "早退".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(now, text(clock, R.id.tv_get_off_work_time));
		// cameOverTls reports whether the stub server received each path over TLS.
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/punchToday"));
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/punch"));

		// Reopened, the clock shows both punches of the day.
		WorkRecordActivity again = Robolectric.buildActivity(WorkRecordActivity.class).setup().get();
		Screens.idleUntil(() -> now.equals(text(again, R.id.tv_get_off_work_time)));
		assertFalse(again.findViewById(R.id.roundlinear_go_to_work).isEnabled());

		clock.findViewById(R.id.bt_header_action).performClick();
		AttendanceRecordActivity records = Screens.open(Screens.nextStarted(clock));
		// The list is looked up inside the pager's first page, which holds this month.
		ListView thisMonth = (ListView) records.findViewById(R.id.vPagerS).findViewById(R.id.lv_attendance);
		Screens.idleUntil(() -> thisMonth.getAdapter().getCount() == 1);
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/getPunchList"));
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		// A record shows the day, both flags joined by a comma, and the in and out times.
		assertEquals(day + "\n迟到,早退\n" + now + " - " + now + "\n",
				Screens.visibleText(thisMonth.getAdapter().getView(0, null, thisMonth)));

		ViewPager pager = (ViewPager) records.findViewById(R.id.vPagerS);
		((android.view.ViewGroup) records.findViewById(R.id.tabs)).getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		View lastMonth = pager.getChildAt(1);
		Screens.idleUntil(() -> "暂无数据\n".equals(Screens.visibleText(lastMonth)));
	}

	/** The clock's minute ticker ends with the screen. */
	@Test
	public void theClockStopsTickingWhenClosed() throws Exception {
		ActivityController<WorkRecordActivity> controller = Robolectric.buildActivity(WorkRecordActivity.class).setup();
		// The ticker is read through reflection from the field mTimeThread, so renaming that field
		// breaks this test.
		Thread ticker = ReflectionHelpers.getField(controller.get(), "mTimeThread");
		assertTrue(ticker.isAlive());
		controller.pause().stop().destroy();
		// The thread can end a little after destroy, so the test waits rather than asserting at
		// once.
		Screens.idleUntil(() -> !ticker.isAlive());
	}

	@Test
	public void refusesAPunchAwayFromTheOfficeOrWithoutALocation() throws Exception {
		// With the hours reversed, a punch-in is not past the start time, so no late dialog is
		// expected before the range check.
		workingHours("24:00", "00:00");
		// 116.5, 39.9 lies away from the point set before each test, so the range check refuses
		// the punch and no time is recorded.
		locateAt(116.5, 39.9);
		WorkRecordActivity clock = openPunchClock();
		clock.findViewById(R.id.roundlinear_go_to_work).performClick();
		Screens.idleUntil(() -> "不在考勤范围内，不能打卡".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("--:--", text(clock, R.id.tv_go_to_work_tiem));

		// With no location, opening the clock already shows the full failure toast. A punch
		// attempt then shows the short one without leaving a dialog showing.
		AMapLocationClient.setLocation(null);
		WorkRecordActivity blind = openPunchClock();
		assertEquals("定位失败\n缺少定位权限， 请在设置中授予定位权限， 允许\"云朵.公园1872\"确定你的位置。",
				ShadowToast.getTextOfLatestToast());
		blind.findViewById(R.id.roundlinear_go_to_work).performClick();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
