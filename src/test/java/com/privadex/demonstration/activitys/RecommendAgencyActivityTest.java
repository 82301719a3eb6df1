/*
 * Fills the agent referral form and submits it, then follows the started intent into the referral
 * query list. Along the way it checks the data the stub recorded and that both requests came over
 * TLS. It also checks that a second submit of the same client is refused. Last, it covers paging
 * at the list's end and a new query that finds nothing.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.ReferralApi;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.widget.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendAgencyActivityTest {
	@Test
	public void anAgentRefersAClientAndListsIt() throws Exception {
		StubServer.start();
		Activity agency = Robolectric.buildActivity(RecommendAgencyActivity.class).setup().get();
		// fields and values are paired by index, so both arrays must keep the same length and
		// order.
		int[] fields = { R.id.et_agency_name, R.id.et_user_name, R.id.et_user_tel, R.id.et_recommended_name, R.id.et_recommended_mobile };
		String[] values = { "安家地产", "赵六", "13600136000", "孙七", "13500135000" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) agency.findViewById(fields[i])).setText(values[i]);
		}
		agency.findViewById(R.id.bt_commit).performClick();
		// The submit starts the query screen with the agent's own phone as the mobile extra, not
		// the referred client's phone.
		Intent query = Screens.nextStarted(agency);
		assertEquals("13600136000", query.getStringExtra("mobile"));
		// The stub keeps each referral it receives; the agency name typed into et_agency_name is
		// stored under relation.
		assertEquals("安家地产", ReferralApi.recommends.get(0).get("relation"));
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/saveRecommend"));
		agency.findViewById(R.id.bt_commit).performClick(); // the same client again
		// The refusal comes back as a toast after the request, so the check on it is handed to
		// idleUntil.
		Screens.idleUntil(() -> "该客户已被推荐过".equals(ShadowToast.getTextOfLatestToast()));

		Activity mine = Screens.open(query);
		LoadMoreListView list = (LoadMoreListView) mine.findViewById(R.id.lv_myrecommend);
		Screens.idleUntil(() -> list.getAdapter() != null);
		// The referred phone is masked to its first three and last four digits: 13500135000 shows
		// as 135****5000.
		assertEquals(true, Screens.visibleText(list.getAdapter().getView(0, null, list)).startsWith("孙七\n135****5000\n"));
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/searchRecommend"));

		// Dragged up after the last page, the footer goes and a later drag asks again.
		for (int i = 0; i < 2; i++) {
			// Cleared before each drag, so the toast matched is the one this drag produced and not
			// the one from the previous round.
			ShadowToast.reset();
			Screens.dragUpAtTheEnd(list);
			Screens.idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		}

		// A new query starts again at the first page, with an empty list.
		((EditText) mine.findViewById(R.id.et_shouji)).setText("13700137000");
		mine.findViewById(R.id.query).performClick();
		Screens.idleUntil(() -> "暂无推荐记录".equals(ShadowToast.getTextOfLatestToast()));
		// As with the two-row count in RecommendMakeMoneyActivityTest, the one row left is the
		// load-more footer alone.
		assertEquals(1, list.getAdapter().getCount());
	}
}
