/*
 * Fills the needs form and checks that it cannot be submitted until a salesperson is chosen. The
 * salesperson comes back from a separate chooser activity as its result. After a successful submit
 * the stub must have received the request over TLS, and reopening the form shows the typed values
 * and the chosen salesperson again. A second test checks the messages for a non-numeric area and a
 * malformed phone.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyNeedsActivityTest {
	private MyNeedsActivity needs;

	@Before
	public void openNeeds() throws Exception {
		StubServer.start();
		needs = Robolectric.buildActivity(MyNeedsActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) needs.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) needs.findViewById(id)).getText().toString();
	}

	@Test
	public void sendsTheNeedsToTheChosenSalespersonAndKeepsThem() throws Exception {
		type(R.id.et_huxing, "三室两厅");
		type(R.id.et_mianji, "120");
		type(R.id.et_dianhua, "13800138000");
		type(R.id.et_xingming, "赵六");
		needs.findViewById(R.id.bt_commit).performClick();
		assertEquals("请选择一位销售员", ShadowToast.getTextOfLatestToast());

		needs.findViewById(R.id.rl_init_salesman).performClick();
		Intent choose = shadowOf(needs).getNextStartedActivity();
		Activity chooser = Screens.open(choose);
		ListView salesmen = (ListView) chooser.findViewById(R.id.salesmanList);
		Screens.idleUntil(() -> salesmen.getAdapter() != null);
		shadowOf(salesmen).performItemClick(1);
		// Robolectric does not pass results between activities by itself, so the chooser's result
		// code and intent go back to the needs screen by hand with the original request intent.
		shadowOf(needs).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Screens.idleUntil(() -> text(R.id.tv_salesman).equals("李娜"));
		// Once a salesperson is chosen, the placeholder row is hidden.
		assertEquals(View.GONE, needs.findViewById(R.id.rl_init_salesman).getVisibility());

		needs.findViewById(R.id.bt_commit).performClick();
		Screens.idleUntil(() -> "您的需求已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/demand"));

		openNeeds();
		assertEquals("三室两厅", text(R.id.et_huxing));
		assertEquals("120", text(R.id.et_mianji));
		assertEquals("李娜", text(R.id.tv_salesman));
	}

	@Test
	public void refusesANonNumericAreaAndABadPhone() {
		type(R.id.et_mianji, "一百");
		needs.findViewById(R.id.bt_commit).performClick();
		assertEquals("面积只能是数字", ShadowToast.getTextOfLatestToast());
		type(R.id.et_mianji, "120");
		// Seven digits must fail the phone check; the area is made valid first so that the area
		// message cannot mask the phone one.
		type(R.id.et_dianhua, "1380013");
		needs.findViewById(R.id.bt_commit).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
	}
}
