/*
 * Walks from the earnest-money verification page to the deposit page and checks the three outcomes
 * of its pay button. With no amount it shows a toast. When Billing reports no payment it shows a
 * refusal and the page stays open. Once Billing reports payment it shows success and the page
 * finishes.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.billing.Billing;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarnestMoneyVerifyActivityTest {
	@Test
	public void nextOpensTheDepositWhosePaymentIsRefusedUnlessPaid() throws Exception {
		Activity verify = Robolectric.buildActivity(EarnestMoneyVerifyActivity.class).setup().get();
		ViewGroup page = (ViewGroup) ((ViewGroup) verify.findViewById(android.R.id.content)).getChildAt(0);
		// The second child of the page's root layout is the control that leads on to the deposit
		// page.
		page.getChildAt(1).performClick();
		Activity deposit = Screens.open(Screens.nextStarted(verify));

		deposit.findViewById(R.id.bt_pay).performClick();
		assertEquals("请输入定金金额", ShadowToast.getTextOfLatestToast());

		((EditText) deposit.findViewById(R.id.et_amount)).setText("20000");
		// With an amount entered and Billing's paid flag still false, payment is refused and the
		// page is not finishing.
		deposit.findViewById(R.id.bt_pay).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(deposit.isFinishing());

		// The paid flag is set through a static call and so outlives this test. It is reset in
		// finally, even if the click throws, so that later tests start unpaid.
		Billing.setPaid(true);
		try {
			deposit.findViewById(R.id.bt_pay).performClick();
		} finally {
			Billing.setPaid(false);
		}
		assertEquals("定金支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(deposit.isFinishing());
	}
}
