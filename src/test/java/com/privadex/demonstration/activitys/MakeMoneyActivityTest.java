/*
 * Drives the referral form end to end against the stub server. It fills the five fields and
 * submits, then checks three things: a success toast clears every field, the stub's ReferralApi
 * records the referred mobile and the relationship, and the request came over TLS. A second
 * submission of the same values must be refused with a toast, and the typed text must stay in the
 * form.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.ReferralApi;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MakeMoneyActivityTest {
	@Test
	public void recommendsABuyerAndClearsTheForm() throws Exception {
		StubServer.start();
		Activity makeMoney = Robolectric.buildActivity(MakeMoneyActivity.class).setup().get();
		// fields and values are parallel arrays, so index i of one pairs with index i of the
		// other; reordering only one would type the wrong text into each field.
		int[] fields = { R.id.et_user_name, R.id.et_user_tel, R.id.et_recommended_name, R.id.et_recommended_mobile, R.id.et_relationship };
		String[] values = { "张三", "13800138000", "李四", "13900139000", "同事" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) makeMoney.findViewById(fields[i])).setText(values[i]);
		}
		makeMoney.findViewById(R.id.bt_commit).performClick();
		// Submission is asynchronous, so the test idles until the latest toast reads 提交成功 instead
		// of asserting right after the click.
		Screens.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		for (int field : fields) {
			assertEquals("", ((EditText) makeMoney.findViewById(field)).getText().toString());
		}
		// recommends.get(0) is the first recorded referral, and its refererMobile holds the
		// referred person's number (values[3]), not the number typed into et_user_tel.
		assertEquals("13900139000", ReferralApi.recommends.get(0).get("refererMobile"));
		assertEquals("同事", ReferralApi.recommends.get(0).get("relation"));
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/saveRecommend"));

		// Referred again, the server refuses and the form keeps what was typed.
		for (int i = 0; i < fields.length; i++) {
			((EditText) makeMoney.findViewById(fields[i])).setText(values[i]);
		}
		makeMoney.findViewById(R.id.bt_commit).performClick();
		Screens.idleUntil(() -> "该客户已被推荐过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("李四", ((EditText) makeMoney.findViewById(R.id.et_recommended_name)).getText().toString());
	}
}
