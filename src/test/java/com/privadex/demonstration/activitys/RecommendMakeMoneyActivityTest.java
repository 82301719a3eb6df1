/*
 * Covers the buyer referral form RecommendMakeMoneyActivity against StubServer. Before each test,
 * openForm starts the stub, builds the form and fills its four fields with valid values.
 * chooseSalesman opens the salesperson picker, picks the first row and passes the picker's result
 * back to the form through receiveResult. The tests follow the link to the agent form, a full
 * referral into the query list with its paging, a query over 51 seeded referrals, and each case
 * the form refuses.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.ReferralApi;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.widget.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendMakeMoneyActivityTest {
	/**
	 * Rebuilt before each test by openForm, so one test's input and started intents do not carry
	 * into the next.
	 */
	private RecommendMakeMoneyActivity refer;

	@Before
	public void openForm() throws Exception {
		StubServer.start();
		refer = Robolectric.buildActivity(RecommendMakeMoneyActivity.class).setup().get();
		fill("张三", "13800138000", "李四", "13900139000");
	}

	/**
	 * Writes the four fields in order; tests call it again to replace values already set.
	 */
	private void fill(String name, String tel, String referredName, String referredTel) {
		((EditText) refer.findViewById(R.id.et_user_name)).setText(name);
		((EditText) refer.findViewById(R.id.et_user_tel)).setText(tel);
		((EditText) refer.findViewById(R.id.et_recommended_name)).setText(referredName);
		((EditText) refer.findViewById(R.id.et_recommended_mobile)).setText(referredTel);
	}

	/** Opens the salesperson picker, picks the first and hands the result back. */
	private void chooseSalesman() throws Exception {
		refer.findViewById(R.id.rl_init_salesman).performClick();
		Activity picker = Screens.open(Screens.nextStarted(refer));
		ListView list = (ListView) picker.findViewById(R.id.salesmanList);
		Screens.idleUntil(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		// The picker's result code and intent are delivered as the answer to the form's request to
		// ChooseSalesmanActivity, so the request intent has to name that activity.
		shadowOf(refer).receiveResult(new Intent(refer, ChooseSalesmanActivity.class), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// The salesperson's name shows only after the result is handled, so the next step waits
		// until tv_salesman has text.
		Screens.idleUntil(() -> ((TextView) refer.findViewById(R.id.tv_salesman)).getText().length() > 0);
	}

	@Test
	public void leadsToAnAgentsReferral() throws Exception {
		refer.findViewById(R.id.tv_agency).performClick(); // 中介经纪人推荐
		assertEquals(RecommendAgencyActivity.class.getName(), Screens.nextStarted(refer).getComponent().getClassName());
	}

	@Test
	public void refersABuyerAndListsItUnderMyReferrals() throws Exception {
		refer.findViewById(R.id.tv_xuzhi).performClick();
		// The rules link opens a browser screen whose browser_url extra is a fixed page for this
		// demo.
		assertEquals("http://api.example/mobile/noticeRule/9", shadowOf(refer).getNextStartedActivity().getStringExtra("browser_url"));

		chooseSalesman();
		assertEquals("王磊", ((TextView) refer.findViewById(R.id.tv_salesman)).getText().toString());
		// With a salesperson chosen and the default fill, the submit passes every check and starts
		// the query screen.
		refer.findViewById(R.id.bt_commit).performClick();
		Intent query = Screens.nextStarted(refer);
		assertEquals("恭喜您推荐成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/saveRecommend"));

		Activity mine = Screens.open(query);
		LoadMoreListView list = (LoadMoreListView) mine.findViewById(R.id.lv_myrecommend);
		Screens.idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount()); // the referral and the load-more footer
		String row = Screens.visibleText(list.getAdapter().getView(0, null, list));
		// The masked phone keeps three leading and four trailing digits: 13900139000 becomes
		// 139****9000.
		assertEquals(true, row.startsWith("李四\n139****9000\n"));
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/searchRecommend"));

		// Dragged up after the last page, the footer goes and a later drag asks again.
		for (int i = 0; i < 2; i++) {
			// Cleared each round, so the no-more toast matched belongs to this drag.
			ShadowToast.reset();
			Screens.dragUpAtTheEnd(list);
			Screens.idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		}

		// A new query starts again at the first page, with an empty list.
		((EditText) mine.findViewById(R.id.et_shouji)).setText("13700137000");
		mine.findViewById(R.id.query).performClick();
		Screens.idleUntil(() -> "暂无推荐记录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void loadsTheNextPageWhereTheListStands() throws Exception {
		// Seeds 51 referrals under one mobile. After one drag the count reaches 52, which is all
		// 51 rows plus the footer, so the first load held fewer.
		for (int i = 0; i < 51; i++) {
			Map<String, Object> referral = new HashMap<String, Object>();
			referral.put("mobile", "13600136000");
			referral.put("type", 0);
			referral.put("refererName", "客户" + i);
			// Each number is "1390013" followed by 1000 + i, which runs from 13900131000 to
			// 13900131050 and stays eleven digits.
			referral.put("refererMobile", "1390013" + (1000 + i));
			ReferralApi.recommends.add(referral);
		}
		// Opens the query screen directly with the MOBILE extra, skipping the form submit.
		Activity mine = Screens.open(new Intent(refer, RecommendQueryActivity.class).putExtra(RecommendMakeMoneyActivity.MOBILE, "13600136000"));
		LoadMoreListView list = (LoadMoreListView) mine.findViewById(R.id.lv_myrecommend);
		Screens.idleUntil(() -> list.getAdapter() != null);
		list.setSelection(50); // scrolled to the last row
		Screens.dragUpAtTheEnd(list);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 52);
		// Measure and layout at 480 by 800 give the list a real size, so that
		// getFirstVisiblePosition reflects the selection set above.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertTrue(list.getFirstVisiblePosition() > 0); // the new row shows below, the list not back at its top
	}

	@Test
	public void refusesAMissingSalespersonAMalformedPhoneAnUncheckedBoxAndAReferralMadeTwice() throws Exception {
		// The default fill has no salesperson chosen, so the first refusal is the missing
		// salesperson and no request is made.
		refer.findViewById(R.id.bt_commit).performClick();
		assertEquals("请选择一位销售员", ShadowToast.getTextOfLatestToast());

		chooseSalesman();
		// "1380013" has seven digits, not the eleven of the valid numbers here; the form refuses
		// it and starts no activity.
		fill("张三", "1380013", "李四", "13900139000");
		refer.findViewById(R.id.bt_commit).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(refer).getNextStartedActivity());

		((CheckBox) refer.findViewById(R.id.cb_agree)).setChecked(false);
		// Unchecking cb_agree disables submit; the box is checked again so the duplicate case
		// below can still be reached.
		assertFalse(refer.findViewById(R.id.bt_commit).isEnabled());
		((CheckBox) refer.findViewById(R.id.cb_agree)).setChecked(true);

		fill("张三", "13800138000", "李四", "13900139000");
		refer.findViewById(R.id.bt_commit).performClick();
		// Takes the started intent from the first valid submit, so the second click's only outcome
		// is the duplicate toast.
		Screens.nextStarted(refer);
		refer.findViewById(R.id.bt_commit).performClick();
		Screens.idleUntil(() -> "该客户已被推荐过".equals(ShadowToast.getTextOfLatestToast()));
	}
}
