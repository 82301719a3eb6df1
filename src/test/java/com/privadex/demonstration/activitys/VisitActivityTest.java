/*
 * Exercises the visitor statistics screen and its add-visitor form as a logged-in user, reading
 * the statistics table row by row. The main test records a visitor and reloads by pausing and
 * resuming. It then switches to another month and to the whole team, and finally opens the deals
 * variant with flag 2, which should show only signed rows. The second test walks through the
 * form's validation messages and a save the stub server rejects. Rows are compared as whole
 * strings, so any change in column order or separators breaks the expected texts.
 */
package com.privadex.demonstration.activitys;

import static com.privadex.demonstration.activitys.NewClientActivityTest.text;
import static com.privadex.demonstration.activitys.NewClientActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VisitActivityTest {
	@Before
	public void logIn() throws Exception {
		StubServer.start();
		// Logs in through ClientListActivityTest's helper with the given role name before any
		// screen is built.
		ClientListActivityTest.logIn("销售总监");
	}

	/** The table's rows after its header, one text a row. */
	private static String rows(Activity visits) {
		// The table is the first child of the horizontal scroll container.
		ListView table = (ListView) ((ViewGroup) visits.findViewById(R.id.hsv_statistic)).getChildAt(0);
		StringBuilder rows = new StringBuilder();
		// Adapter index 0 is the header row, so the loop starts at 1.
		for (int i = 1; i < table.getAdapter().getCount(); i++) {
			// Each row's visible texts are joined with spaces instead of newlines. Index, date,
			// name, phone, house, salesperson and status become one line ending in a space, as in
			// the expected strings below.
			rows.append(Screens.visibleText(table.getAdapter().getView(i, null, table)).replace('\n', ' ')).append('\n');
		}
		return rows.toString();
	}

	private static void waitForRows(Activity visits, String rows) throws Exception {
		// Checks first that the container has a child, because rows() would fail on an empty
		// container before the table is built.
		Screens.idleUntil(() -> ((ViewGroup) visits.findViewById(R.id.hsv_statistic)).getChildCount() > 0 && rows(visits).equals(rows));
	}

	private static void chooseMonth(Activity visits, int year, int month) throws Exception {
		visits.findViewById(R.id.rl_month).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).updateDate(year, month, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void showTeam(Activity visits) {
		visits.findViewById(R.id.rl_range).performClick();
		// The range choice lives in a popup window, so its all option is found through the
		// application's latest popup rather than through the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_all).performClick();
	}

	@Test
	public void recordsAVisitorAndShowsTheMonthsOfMineAndTheTeam() throws Exception {
		ActivityController<VisitActivity> controller = Robolectric.buildActivity(VisitActivity.class).setup();
		VisitActivity visits = controller.get();
		assertEquals("到访统计", text(visits, R.id.tv_header_title));
		Screens.idleUntil(() -> visits.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);

		visits.findViewById(R.id.bt_header_action).performClick();// 新增
		Activity add = Screens.open(Screens.nextStarted(visits));
		type(add, R.id.et_custom_name, "林晓");
		type(add, R.id.et_custom_phone, "13812345678");
		type(add, R.id.et_custom_houseid, "3-1201");
		((ViewGroup) add.findViewById(R.id.mddm_custom_status)).getChildAt(0).performClick();
		ListView statuses = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(statuses).performItemClick(1);
		assertEquals("小订", text(add, R.id.tv_status));
		add.findViewById(R.id.bt_submit).performClick();
		Screens.idleUntil(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes the screen load again, which is how the new visitor shows up
		// in the current month.
		controller.pause().resume();
		// The new visitor is dated today, so the expected row is built from the current date in
		// the table's yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitForRows(visits, "0 " + today + " 林晓 13812345678 3-1201 张伟 小订 \n");
		assertEquals("1人", text(visits, R.id.tv_count));

		chooseMonth(visits, 2026, 10);
		waitForRows(visits, "0 2026-11-02 王芳 13800000001 1-801 张伟 小订 \n1 2026-11-15 刘洋 13800000002 2-1203 张伟 签约 \n");
		showTeam(visits);
		// The team view counts 3 where the own month showed 2 rows; the count text changes once
		// the team answer arrives.
		Screens.idleUntil(() -> text(visits, R.id.tv_count).equals("3人"));
		assertEquals("全部", text(visits, R.id.tv_range));

		// 成交统计: only the signed ones.
		VisitActivity deals = Robolectric.buildActivity(VisitActivity.class, new Intent().putExtra("flag", 2)).setup().get();
		assertEquals("成交统计", text(deals, R.id.tv_header_title));
		chooseMonth(deals, 2026, 10);
		showTeam(deals);
		waitForRows(deals, "0 2026-11-15 刘洋 13800000002 2-1203 张伟 签约 \n");
	}

	@Test
	public void addVisitRefusesMissingOrMalformedNamesAndPhones() throws Exception {
		Activity add = Robolectric.buildActivity(AddVisitActivity.class).setup().get();
		type(add, R.id.et_custom_name, "Tom1");
		type(add, R.id.et_custom_phone, "13812345678");
		type(add, R.id.et_custom_houseid, "3-1201");
		add.findViewById(R.id.bt_submit).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());// no order status chosen

		((ViewGroup) add.findViewById(R.id.mddm_custom_status)).getChildAt(0).performClick();
		// Choosing item 0 sets a status, so the next submit passes the completeness check and
		// reaches the name check.
		shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(0);
		add.findViewById(R.id.bt_submit).performClick();
		assertEquals("姓名必须为中文或英文", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_custom_name, "Tom");
		type(add, R.id.et_custom_phone, "1381234");
		add.findViewById(R.id.bt_submit).performClick();
		assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// A visitor the server does not save keeps the form open.
		StubServer.on("/app/saveVisitor", params -> "{\"code\":1,\"msg\":\"保存失败\"}");
		type(add, R.id.et_custom_phone, "13812345678");
		add.findViewById(R.id.bt_submit).performClick();
		Screens.idleUntil(() -> "添加失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}
}
