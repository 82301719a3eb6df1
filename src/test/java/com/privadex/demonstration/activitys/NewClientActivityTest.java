/*
 * Tests adding a customer from the client list. The form's fields, popup pickers and date dialog
 * are filled, and saving finishes the form. Once the list is given the form's result, it shows the
 * new client first with every stored value. The type, text and save helpers are package-visible,
 * and pick opens a row's popup and clicks one entry. A second test checks that missing input keeps
 * both the customer form and the visit form from saving.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.bean.Client;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NewClientActivityTest {
	@Before
	public void logIn() throws Exception {
		StubServer.start();
		// Each test starts logged in through ClientListActivityTest's helper with this argument.
		ClientListActivityTest.logIn("置业顾问");
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the picker of that row and picks the choice at that index. */
	private static void pick(Activity form, int row, int index) {
		form.findViewById(row).performClick();
		// Every picker row opens a popup laid out with lv_instalment as its list, so pick works
		// for any row id.
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_instalment);
		shadowOf(choices).performItemClick(index);
	}

	/** The form's "保存" button (android:onClick="saveClient"). */
	static void save(Activity form) {
		// The save button is found by position as the last child of the container holding
		// clientDetail; a view added after it would make save click something else.
		ViewGroup fields = (ViewGroup) form.findViewById(R.id.clientDetail).getParent();
		fields.getChildAt(fields.getChildCount() - 1).performClick();
	}

	@Test
	public void addsACustomerThatTheListThenShows() throws Exception {
		ClientListActivity list = Robolectric.buildActivity(ClientListActivity.class).setup().get();
		list.findViewById(R.id.iv_header_action).performClick();
		// The same intent is kept so the form's result can be handed back to the list against it
		// later.
		Intent intent = Screens.nextStarted(list);
		Activity form = Screens.open(intent);
		assertEquals("新增客户", text(form, R.id.title));

		type(form, R.id.name, "林晓");
		type(form, R.id.tel, "13812345678");
		form.findViewById(R.id.classB).performClick();
		form.findViewById(R.id.invest).performClick();
		form.findViewById(R.id.hold).performClick();
		pick(form, R.id.source, 2);
		pick(form, R.id.intentArea, 1);
		pick(form, R.id.intentPrice, 3);
		pick(form, R.id.intentUsage, 0);
		pick(form, R.id.intentHuxing, 2);
		assertEquals("朋友介绍 90-120㎡ 200万以上 住宅 三室", text(form, R.id.tvSource) + " " + text(form, R.id.tvIntentArea)
				+ " " + text(form, R.id.tvIntentPrice) + " " + text(form, R.id.tvIntentUsage) + " " + text(form, R.id.tvIntentHuxing));
		type(form, R.id.memo, "想要南向");

		form.findViewById(R.id.rlMoreDetail).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.clientDetail).getVisibility());
		form.findViewById(R.id.female).performClick();
		form.setTheme(android.R.style.Theme_Material_Light);// a device whose date picker shows a calendar
		form.findViewById(R.id.birthday).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 means May, and the label must read 1990年5月20日.
		dialog.getDatePicker().updateDate(1990, 4, 20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> text(form, R.id.birthday).equals("1990年5月20日"));
		pick(form, R.id.job, 3);
		form.findViewById(R.id.yes).performClick();
		type(form, R.id.area, "翠湖小区");
		type(form, R.id.impression, "爽快");

		save(form);
		Screens.idleUntil(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// Robolectric does not deliver the result by itself; passing it back lets the list refresh
		// and show the new client.
		shadowOf(list).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		final ListView clients = (ListView) list.findViewById(R.id.clientList);
		Screens.idleUntil(() -> ClientListActivityTest.names(clients).get(0).equals("林晓"));
		Client c = (Client) clients.getAdapter().getItem(0);
		// The values are joined with spaces in the getters' order. The numbers are the codes
		// stored for the chosen options, and the birthday is formatted from its milliseconds as
		// yyyy-MM-dd.
		assertEquals("13812345678 2 1 3 3 2 4 1 3 想要南向 2 1990-05-20 4 1 翠湖小区 爽快 1 张伟",
				c.getMobile() + " " + c.getCustGrade() + " " + c.getCustPurpose() + " " + c.getCustStage() + " "
						+ c.getCustSource() + " " + c.getIntentArea() + " " + c.getIntentPrice() + " " + c.getIntentUse() + " "
						+ c.getIntentLayout() + " " + c.getRemark() + " " + c.getSex() + " "
						+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.getBirthday())) + " " + c.getJob() + " "
						+ c.getIsMarried() + " " + c.getCustArea() + " " + c.getCustImpression() + " " + c.getSaleId() + " "
						+ c.getSaleName());
	}

	@Test
	public void refusesACustomerOrVisitWithSomethingMissing() throws Exception {
		Activity form = Robolectric.buildActivity(NewClientActivity.class).setup().get();
		type(form, R.id.tel, "13812345678");
		save(form);
		assertEquals("姓名与电话为必填项", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// Built with an id extra of 1 and only a building typed in, so its save must be refused.
		Activity visit = Robolectric.buildActivity(ClientVisitActivity.class, new Intent().putExtra("id", 1L)).setup().get();
		type(visit, R.id.visitBuilding, "3号楼");
		// As in save(), the visit form's save button is the last child of memo's parent.
		ViewGroup fields = (ViewGroup) visit.findViewById(R.id.memo).getParent();
		fields.getChildAt(fields.getChildCount() - 1).performClick();// 保存
		assertEquals("请填完整信息", ShadowToast.getTextOfLatestToast());
		assertFalse(visit.isFinishing());
	}
}
