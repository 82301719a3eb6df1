/*
 * Tests the home tab of the main screen against the stub server's seeded home data. Before each
 * test, the shared Volley queue is held stopped for just over a second while the main screen is
 * built, then started, and the test waits until the news adapter has items. The tests check the
 * loaded figures, sections, banners and quotes, and loading the next news page after a failed
 * first try. They also check the advert row with a single advert, and that each entry point starts
 * the expected screen with the expected extras.
 */
package com.privadex.demonstration.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.activitys.ChatActivity;
import com.privadex.demonstration.activitys.GalleryActivity;
import com.privadex.demonstration.activitys.InformationActivity;
import com.privadex.demonstration.activitys.LoanActivity;
import com.privadex.demonstration.activitys.LuckyMoneyActivity;
import com.privadex.demonstration.activitys.MainActivity;
import com.privadex.demonstration.activitys.MapActivity;
import com.privadex.demonstration.activitys.MarketActivity;
import com.privadex.demonstration.activitys.MyNeedsActivity;
import com.privadex.demonstration.activitys.OldHelpNewActivity;
import com.privadex.demonstration.activitys.PaiHaoActivity;
import com.privadex.demonstration.activitys.PropertyManagementActivity;
import com.privadex.demonstration.activitys.RecommendMakeMoneyActivity;
import com.privadex.demonstration.activitys.SellerTypeActivity;
import com.privadex.demonstration.activitys.SurroundingActivity;
import com.privadex.demonstration.activitys.browser.BrowserNewsActivity;
import com.privadex.demonstration.activitys.browser.BrowserShareActivity;
import com.privadex.demonstration.adapters.NewsAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.LuckeyMoneyListBean;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/**
	 * Common prefix of the page URLs the entries are expected to open.
	 */
	private static final String WEB = "http://cloud.propertyhub.example/mobile/";
	private MainActivity main;
	private ListView list;
	private NewsAdapter news;

	@Before
	public void openHomeTab() throws Exception {
		StubServer.start();
		// A slow network: the requests wait until the banner task has had its first turn (after 1 s).
		RequestQueue queue = VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		queue.stop();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(1200);
		queue.start();
		list = (ListView) main.findViewById(R.id.list_view);
		// The list has header views, so its adapter is a HeaderViewListAdapter with the news
		// adapter wrapped inside.
		news = (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// News data arriving marks that the home requests have been answered.
		Screens.idleUntil(() -> news.getDataSize() > 0);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private View child(int parentId, int index) {
		return ((ViewGroup) main.findViewById(parentId)).getChildAt(index);
	}

	@Test
	public void showsIndexNewsAndQuotesAndScrollsBanners() throws Exception {
		// The lookup goes through the decor view, which searches the whole window.
		assertEquals("12800元", text(main.getWindow().getDecorView(), R.id.tv_price));
		assertEquals("356人", text(main.getWindow().getDecorView(), R.id.tv_num));
		// The home answer is also copied onto the application instance, checked here through its
		// getters.
		assertEquals("02088886666", MyApplication.getInstance().getComMobile());
		assertEquals("推荐购房成交后奖励成交价的千分之三", MyApplication.getInstance().getPriceRule());
		// Children 1 and 3 of the market container are salesperson rows with a username field.
		assertEquals("王磊", text(child(R.id.linear_market, 1), R.id.username));
		assertEquals("张伟", text(child(R.id.linear_market, 3), R.id.username));
		assertEquals("销售百问第2篇", text(child(R.id.linear_market_q_and_a, 2), R.id.tv_title));
		ListAdapter core = ((AbsListView) main.findViewById(R.id.mgv_hexin)).getAdapter();
		assertEquals("交通", ((TextView) core.getView(0, null, null)).getText().toString());
		// The first page holds 15 articles; loadMoreAppendsTheNextPage expects the next page to
		// bring the total to 20.
		assertEquals(15, news.getDataSize());
		assertEquals("楼市资讯第1篇", news.getItem(0).getTitle());

		final ViewPager banners = (ViewPager) main.findViewById(R.id.vp);
		// The top pager has 3 banners and the second pager has 2; waiting for page 1 shows the
		// banner task scrolling on its own.
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter().getCount());
		Screens.idleUntil(() -> banners.getCurrentItem() == 1);

		final ListView quotes = (ListView) main.findViewById(R.id.lv_gupiao);
		Screens.idleUntil(() -> quotes.getAdapter() != null);
		assertEquals(4, quotes.getAdapter().getCount());
		// Row 0 is a rise and row 1 a fall, and the fall keeps its minus sign in both change
		// fields.
		View rise = quotes.getAdapter().getView(0, null, quotes);
		assertEquals("招商蛇口 20.15 0.35 1.77%", text(rise, R.id.zhaoshanggupiao) + " " + text(rise, R.id.price) + " "
				+ text(rise, R.id.changerange) + " " + text(rise, R.id.changeprice));
		View fall = quotes.getAdapter().getView(1, null, quotes);
		assertEquals("-0.14 -0.79%", text(fall, R.id.changerange) + " " + text(fall, R.id.changeprice));
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		// The first try fails (the server has lost its news for a moment); the next one asks for the same page.
		JsonElement all = StubServer.seed.remove("crawNews");
		for (int i = 0; i < 2; i++) {
			// Selecting the last item and laying the list out at 480 by 800 puts the last row on
			// screen, so the idle scroll event counts as reaching the end.
			list.setSelection(list.getCount() - 1);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// mState back at STATE_NONE means the load attempt has finished, successful or not,
			// before the next try starts.
			Screens.idleUntil(() -> HomeFragment.mState == HomeFragment.STATE_NONE);
			StubServer.seed.add("crawNews", all);
		}
		Screens.idleUntil(() -> news.getDataSize() > 15);
		// 15 on the first page plus 5 gives 20, and item 15 being the 16th article shows the page
		// was appended, not repeated. The adapter then reports no more pages.
		assertEquals(20, news.getDataSize());
		assertEquals("楼市资讯第1篇", news.getItem(0).getTitle());
		assertEquals("楼市资讯第16篇", news.getItem(15).getTitle());
		assertEquals(NewsAdapter.STATE_NO_MORE, news.getState());
	}

	@Test
	public void theFourthRowShowsTheAdvertsThereAre() throws Exception {
		// Removing index 2 before index 1 keeps the indexes from shifting, leaving only the first
		// advert.
		JsonArray adverts = StubServer.seed.getAsJsonObject("home").getAsJsonObject("9").getAsJsonArray("newsAdvertsInfos");
		adverts.remove(2);
		adverts.remove(1);
		// A new main screen is built so that it loads the trimmed seed.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.list_view);
		news = (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Screens.idleUntil(() -> news.getDataSize() > 0);
		// Position 3 of the news adapter is the fourth row, the one that carries the adverts.
		ViewGroup row = (ViewGroup) news.getView(3, null, list).findViewById(R.id.linear_advert);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertOpens(click(row.getChildAt(0)), BrowserNewsActivity.class, "browser_url", "http://cloud.example/mobile/news/31");
	}

	private Intent click(View view) {
		view.performClick();
		// Returns the intent the click started, or null if there was none, which makes assertOpens
		// fail.
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * extras are name and value pairs. A LatLng extra is compared as latitude,longitude text, so
	 * the table can give it as a plain string.
	 */
	private void assertOpens(Intent intent, Class<?> screen, Object... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			Object value = intent.getExtras().get((String) extras[i]);
			if (value instanceof LatLng) {
				value = ((LatLng) value).latitude + "," + ((LatLng) value).longitude;
			}
			// The message names the extra and the screen, so a failing row of the table is easy to
			// find.
			assertEquals(extras[i] + " of " + screen.getSimpleName(), extras[i + 1], value);
		}
	}

	@Test
	public void eachEntryOpensItsScreenWithItsExtras() throws Exception {
		// The position expected in the latlng extras of the surroundings and map entries.
		String here = "23.1066,113.3245";
		// Each row gives a view id, the screen it should start, then zero or more extra name and
		// value pairs.
		Object[][] entries = {
				{ R.id.linear_spruce, InformationActivity.class, "index", 2 },
				{ R.id.linear_buy_home, InformationActivity.class, "index", 3 },
				{ R.id.relative_market_q_and_a, InformationActivity.class, "index", 4 },
				{ R.id.linear_marketer, MarketActivity.class },
				{ R.id.relative_market, MarketActivity.class },
				{ R.id.linear_me_money, SurroundingActivity.class, "latlng", here },
				{ R.id.linear_map, MapActivity.class, "latlng", here },
				{ R.id.linear_living_area_know, BrowserShareActivity.class, "browser_url", WEB + "introduction/9", "title", "项目介绍" },
				{ R.id.linear_hot_thing, BrowserShareActivity.class, "browser_url", WEB + "huxing/9", "title", "项目户型" },
				{ R.id.fl_paihao, PaiHaoActivity.class },
				{ R.id.linear_accumulation_method, MyNeedsActivity.class },
				{ R.id.linear_nearbyt_shop, SellerTypeActivity.class },
				{ R.id.linear_announced, PropertyManagementActivity.class },
				{ R.id.iv_tuijianzhuanqian, RecommendMakeMoneyActivity.class },
				{ R.id.iv_remenhuodong, OldHelpNewActivity.class },
				{ R.id.iv_wenjuandiaocha, BrowserNewsActivity.class, "browser_url", WEB + "questionnaire/9", "title", "问卷调查" },
				{ R.id.daikuan, LoanActivity.class } };
		for (Object[] entry : entries) {
			// Everything after the first two cells is copied out as the extras for assertOpens.
			Object[] extras = new Object[entry.length - 2];
			System.arraycopy(entry, 2, extras, 0, extras.length);
			assertOpens(click(main.findViewById((Integer) entry[0])), (Class<?>) entry[1], extras);
		}

		ViewPager banners = (ViewPager) main.findViewById(R.id.vp);
		assertOpens(click(banners.getChildAt(0)), BrowserNewsActivity.class, "browser_url", WEB + "news/11", "title", "最新热点");
		assertOpens(click(child(R.id.linear_market_q_and_a, 1).findViewById(R.id.linear_information)),
				BrowserNewsActivity.class, "browser_url", WEB + "news/26", "title", "销售百问");
		View salesman = child(R.id.linear_market, 1);
		// Both user and group ids are the salesperson's id 101 with the same prefix, and the
		// nickname is the salesperson's name.
		assertOpens(click(salesman.findViewById(R.id.img_sms)), ChatActivity.class, "userId", "ihome101", "groupId", "ihome101", "userNickname", "王磊");
		Intent gallery = click(salesman.findViewById(R.id.avatar));
		assertOpens(gallery, GalleryActivity.class);
		assertEquals("王磊", ((SalesmanBean) gallery.getSerializableExtra("salesmanBean")).getName());
		Intent call = click(salesman.findViewById(R.id.img_phone));
		assertEquals("tel:13800000101", call.getDataString());
		// Clicks list position 1, a position that also counts the header views.
		shadowOf(list).performItemClick(1);
		assertOpens(shadowOf(main).getNextStartedActivity(), BrowserNewsActivity.class, "browser_url", WEB + "crawnews/201", "title", "资讯");

		main.findViewById(R.id.linear_guaranteed).performClick();
		// Unlike the entries above, this one is read through Screens.nextStarted, which allows for
		// a screen started after some delay.
		Intent lucky = Screens.nextStarted(main);
		assertOpens(lucky, LuckyMoneyActivity.class);
		assertEquals(0, ((LuckeyMoneyListBean) lucky.getSerializableExtra("LuckeyMoneyListBean")).getCode());
	}
}
