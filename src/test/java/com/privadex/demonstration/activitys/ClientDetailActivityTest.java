/*
 * Opens the detail for customer id 1 as salesperson 张伟 and follows two round trips: editing the
 * customer, and recording a visit. Each trip opens the started activity and acts in it. It then
 * waits for that activity to finish and hands its result back with receiveResult, after which the
 * detail reloads from the stub server.
 */
package com.privadex.demonstration.activitys;

import static com.privadex.demonstration.activitys.NewClientActivityTest.text;
import static com.privadex.demonstration.activitys.NewClientActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientDetailActivityTest {
	private ClientDetailActivity detail;

	@Before
	public void openDetail() throws Exception {
		StubServer.start();
		ClientListActivityTest.logIn("置业顾问");
		detail = Robolectric.buildActivity(ClientDetailActivity.class,
				new Intent().putExtra("id", 1L)).setup().get();
		// The seeded customer starts with one visit.
		Screens.idleUntil(() -> visits().getAdapter().getCount() == 1);
	}

	private ListView visits() {
		return (ListView) detail.findViewById(R.id.lv_visit);
	}

	private String visit(int position) {
		return Screens.visibleText(visits().getAdapter().getView(position, null, visits()));
	}

	/** Opens what the button starts, lets it do its work and hands its result back. */
	private Activity open(int button) throws Exception {
		detail.findViewById(button).performClick();
		return Screens.open(Screens.nextStarted(detail));
	}

	private void returnFrom(Activity screen) throws Exception {
		Screens.idleUntil(screen::isFinishing);
		// The screen's own intent serves as the request, paired with its result code and data.
		shadowOf(detail).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void showsTheCustomerEditsItAndRecordsAVisit() throws Exception {
		// Name, mobile, stage and source, joined by spaces.
		assertEquals("王芳 13800000001 无意向 来电", text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_mobile) + " "
				+ text(detail, R.id.tv_stage) + " " + text(detail, R.id.tv_source));
		assertEquals("11/02 10:00\n意向\n1号楼\n801\n", visit(0));

		Activity form = open(R.id.bt_header_action);
		assertEquals("编辑客户", text(form, R.id.title));
		assertEquals("王芳", text(form, R.id.name));
		type(form, R.id.tel, "13811112222");
		// intend sets the stage to 意向, as the detail shows afterwards.
		form.findViewById(R.id.intend).performClick();
		NewClientActivityTest.save(form);
		returnFrom(form);
		Screens.idleUntil(() -> text(detail, R.id.tv_mobile).equals("13811112222"));
		assertEquals("意向", text(detail, R.id.tv_stage));
		// After an edit the detail also sets RESULT_OK, so the screen that opened it can reload.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		Activity visit = open(R.id.bt_visit);
		// The visit screen receives the customer id.
		assertEquals(1L, visit.getIntent().getLongExtra("id", 0));
		type(visit, R.id.visitBuilding, "3号楼");
		type(visit, R.id.visitRoom, "1201");
		visit.findViewById(R.id.yes).performClick();
		type(visit, R.id.memo, "带家人来看");
		ViewGroup fields = (ViewGroup) visit.findViewById(R.id.memo).getParent();
		// The save button is the last child in the memo's parent.
		fields.getChildAt(fields.getChildCount() - 1).performClick();// 保存
		returnFrom(visit);
		Screens.idleUntil(() -> visits().getAdapter().getCount() == 2);
		// The first line of the newest row, its time, is dropped. Only stage, building and room
		// are compared.
		assertEquals("意向\n3号楼\n1201\n", visit(0).substring(visit(0).indexOf('\n') + 1));
	}
}
