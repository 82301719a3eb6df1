/*
 * Tests the lucky-draw screens against StubServer. Each test opens LuckyMoneyActivity with the
 * LuckeyMoneyListBean returned by a POST to /app/redInfo sent through VolleySingleton. A phone
 * number grabs a prize and the result screen is checked, and a repeat grab must get the refusal
 * popup. The gifts are then queried by phone. The second test lays out the winners' ViewPager and
 * checks that the page turned away is scaled down.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.bean.LuckeyMoneyListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.stub.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyActivityTest {
	private LuckyMoneyActivity luckyMoney;

	@Before
	public void openDraw() throws Exception {
		StubServer.start();
		luckyMoney = draw();
	}

	/** Opens the draw as HomeFragment does: with what /app/redInfo answers. */
	private static LuckyMoneyActivity draw() throws Exception {
		// A one-element array lets the anonymous listener pass the response out, and the test
		// waits until it is set.
		final LuckeyMoneyListBean[] info = new LuckeyMoneyListBean[1];
		Map<String, Object> map = new HashMap<String, Object>();
		// Asks for the draw of property 9.
		map.put("propertyId", 9);
		VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(new GsonRequest<LuckeyMoneyListBean>(
				Request.Method.POST, "http://cloud.propertyhub.example/app/redInfo", LuckeyMoneyListBean.class, map,
				new Response.Listener<LuckeyMoneyListBean>() {
					@Override
					public void onResponse(LuckeyMoneyListBean response) {
						info[0] = response;
					}
				}, null));
		Screens.idleUntil(() -> info[0] != null);
		return Robolectric.buildActivity(LuckyMoneyActivity.class,
				new Intent().putExtra("LuckeyMoneyListBean", info[0])).setup().get();
	}

	private void grab(String phone) {
		((EditText) luckyMoney.findViewById(R.id.phone)).setText(phone);
		luckyMoney.findViewById(R.id.btn_getlucky_money).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void grabsAPrizeOnceAndFindsItUnderMyGifts() throws Exception {
		// The winner's number is shown with its middle four digits masked.
		assertEquals("135****5678 获得 春联一副\n", Screens.visibleText(luckyMoney.findViewById(R.id.page)));

		grab("13800138000");
		Activity result = Screens.open(Screens.nextStarted(luckyMoney));
		assertEquals("恭喜您抢到春联一副", text(result, R.id.tv_prize));
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/redEntry"));
		// The grabbing number is shown masked the same way, after a leading space and 用户.
		assertEquals(" 用户  138****8000", text(result, R.id.tv_name));

		// The same number a second time gets a popup instead of a new screen.
		grab("13800138000");
		Screens.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow refusal = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("您已经抢过了，每个手机号只能抢一次",
				((TextView) refusal.getContentView().findViewById(R.id.tv_content)).getText().toString());

		luckyMoney.findViewById(R.id.tv_my_gift).performClick();
		Intent query = shadowOf(luckyMoney).getNextStartedActivity();
		// redId 1 comes from the bean that /app/redInfo answered.
		assertEquals("1", query.getStringExtra("redId"));
		Activity gifts = Screens.open(query);
		((EditText) gifts.findViewById(R.id.et_shouji)).setText("13800138000");
		gifts.findViewById(R.id.query).performClick();
		ListView list = (ListView) gifts.findViewById(R.id.lv_mypaihao);
		// Waits until the query answer has given the list an adapter.
		Screens.idleUntil(() -> list.getAdapter() != null);
		assertEquals("获得 春联一副", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_description)).getText());
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/findRed"));

		((EditText) gifts.findViewById(R.id.et_shouji)).setText("13900139000");
		gifts.findViewById(R.id.query).performClick();
		Screens.idleUntil(() -> text(gifts, R.id.tv_hint).equals("很抱歉，你没有抢到民俗。"));
		assertEquals(View.VISIBLE, gifts.findViewById(R.id.tv_hint).getVisibility());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void theWinnersTurnWithTheirPagesZoomedOut() throws Exception {
		// A second grab comes before the draw is reopened, so the reopened pager has a page 1 to
		// turn to.
		grab("13700137000");
		Screens.nextStarted(luckyMoney);
		ViewPager winners = (ViewPager) draw().findViewById(R.id.page);
		// Given an exact 480×100 size and laid out, so the pages have positions to be scaled by.
		winners.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		winners.layout(0, 0, 480, 100);
		// false turns the page at once, with no smooth scroll.
		winners.setCurrentItem(1, false);
		// Starts at full size, 1, and keeps the smallest scaleX found among the pager's children.
		float smallest = 1;
		for (int i = 0; i < winners.getChildCount(); i++) {
			smallest = Math.min(smallest, winners.getChildAt(i).getScaleX());
		}
		assertEquals(0.85f, smallest, 0.001f); // the page turned away is drawn smaller
	}
}
