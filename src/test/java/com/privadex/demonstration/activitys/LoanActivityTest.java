/*
 * Walks the loan flow against StubServer: the bank list, one bank's calculator, the term popup and
 * the application form. It then checks what ReferralApi recorded and that the application came
 * over TLS. The calculator recomputes when the root layout's global-layout listener fires, so the
 * test dispatches that event by hand after each amount is typed. The second test opens a bank id
 * for which StubServer gives no terms.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.ReferralApi;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoanActivityTest {
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void computesBothMethodsAndAppliesToTheBank() throws Exception {
		StubServer.start();
		Activity loan = Robolectric.buildActivity(LoanActivity.class).setup().get();
		ListView banks = (ListView) loan.findViewById(R.id.lv_bank);
		// Waits for both banks to load.
		Screens.idleUntil(() -> banks.getAdapter().getCount() == 2);
		shadowOf(banks).performItemClick(0);
		Intent bankIntent = Screens.nextStarted(loan);
		// Row 0 is the bank with id 1.
		assertEquals("1", bankIntent.getStringExtra("id"));
		Activity bank = Screens.open(bankIntent);
		Screens.idleUntil(() -> text(bank, R.id.tv_bankName).equals("中国建设银行"));
		assertEquals("年利率：4.90%", text(bank, R.id.tv_bankInterest));

		// The user taps the amount, types it, and the keyboard closes; past the bank's most, the most is taken.
		bank.findViewById(R.id.et_loanAmount).performClick();
		((EditText) bank.findViewById(R.id.et_loanAmount)).setText("99999999999");
		// The calculator reacts to this event, which the existing comment ties to the keyboard
		// closing.
		bank.findViewById(R.id.root_layout).getViewTreeObserver().dispatchOnGlobalLayout();
		// The amount is in units of 10,000 yuan: the cap of 300 shows as ￥3000000, and 100 below
		// gives ￥1000000.
		assertEquals("300", text(bank, R.id.et_loanAmount));
		assertEquals("￥3000000", text(bank, R.id.tv_daikuanjine));
		((EditText) bank.findViewById(R.id.et_loanAmount)).setText("100");
		bank.findViewById(R.id.root_layout).getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals("￥1000000", text(bank, R.id.tv_daikuanjine));
		// The default method and 12 months: 12 × 85561.66 − 1000000 = 26739.92 in total interest.
		assertEquals("￥85561.66", text(bank, R.id.tv_monthPay));
		assertEquals("￥26739.92", text(bank, R.id.tv_totalInterest));

		// Equal principal over 12 months. The first month is 1000000/12 + 1000000 × 4.90%/12 =
		// 83333.33 + 4083.33 = 87416.67. Total interest is 4083.33 × (12+1)/2 = 26541.67.
		bank.findViewById(R.id.rl_dengebenjin).performClick();
		Screens.idleUntil(() -> text(bank, R.id.tv_firstMonth).equals("￥87416.67"));
		assertEquals("￥26541.67", text(bank, R.id.tv_totalInterest));

		bank.findViewById(R.id.rl_loanInstalment).performClick();
		ListView terms = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_instalment);
		// Popup row 1 is 24 months. The first month is 41666.67 + 4083.33 = 45750.00, and total
		// interest is 4083.33 × 25/2 = 51041.67.
		shadowOf(terms).performItemClick(1);
		Screens.idleUntil(() -> text(bank, R.id.tv_firstMonth).equals("￥45750.00"));
		assertEquals("2年24期", text(bank, R.id.tv_payInstalment));
		assertEquals("￥51041.67", text(bank, R.id.tv_totalInterest));

		bank.findViewById(R.id.next).performClick();
		Intent application = Screens.nextStarted(bank);
		assertEquals("中国建设银行", application.getStringExtra("bankName"));
		assertEquals(1000000, application.getIntExtra("amount", 0));
		assertEquals(24, application.getIntExtra("deadline", 0));
		// Repayment 1 goes with the equal-principal method chosen above.
		assertEquals(1, application.getIntExtra("repayment", 0));
		Activity apply = Screens.open(application);
		((EditText) apply.findViewById(R.id.et_name)).setText("王五");
		((EditText) apply.findViewById(R.id.et_mobile)).setText("13700137000");
		apply.findViewById(R.id.bt_apply).performClick();
		Screens.idleUntil(() -> apply.isFinishing());
		assertEquals("申请已提交，银行将尽快与您联系", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ReferralApi.loanApplications.get(0).get("bankId"));
		// The application request reached the server over TLS.
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/loanApplication"));
	}

	@Test
	public void computesNothingWithoutTheBanksTerms() throws Exception {
		StubServer.start();
		// Bank 9 gets no terms, so the amount yields ￥0 and the next step stays disabled.
		Activity bank = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoanBankActivity.class).putExtra("id", "9"));
		bank.findViewById(R.id.et_loanAmount).performClick();
		((EditText) bank.findViewById(R.id.et_loanAmount)).setText("100");
		bank.findViewById(R.id.root_layout).getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals("￥0", text(bank, R.id.tv_daikuanjine));
		assertFalse(bank.findViewById(R.id.next).isEnabled());
	}
}
