/*
 * Drives the news list for category index 2 against StubServer. It waits for the first page,
 * scrolls to the last row to load the next page, and takes the server's news away for one try so
 * that the retry must ask for the same page again. It then pulls the list down to reload the first
 * page and clicks a row to check the article intent. Loads finish asynchronously, so each step
 * waits with Screens.idleUntil on a row count, a visible position or the activity's static state.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
	@Before
	public void startServer() throws Exception {
		// Runs before each test, so the activity's requests are answered by StubServer from its
		// seed.
		StubServer.start();
	}

	/** The text of the list's last row: the footer. */
	private static String footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer sits at the adapter's last position, so count - 1 reaches it. A null
		// convertView makes the adapter build a fresh row.
		return Screens.visibleText(adapter.getView(adapter.getCount() - 1, null, list));
	}

	private static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		// Down at y=10, then a move to y=400 at the same instant: a 390-pixel drag downward, which
		// the swipe-refresh layout takes as a pull.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 400, 0));
	}

	@Test
	public void pagesTheNewsOfACategoryAndOpensAnArticle() throws Exception {
		InformationActivity news = Robolectric.buildActivity(InformationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("index", 2)).setup().get();
		ListView list = (ListView) news.findViewById(R.id.list_view);
		// 21 rows is the 20 items of the first page plus the footer row.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 21);
		assertEquals("室内装修第1篇\n室内装修之1\n", Screens.visibleText(list.getAdapter().getView(0, null, list)));
		assertEquals("加载中…\n", footer(list));

		// Scrolled to the end, the next page follows; when that fails (the server has lost its news for a moment),
		// the next try asks for the same page.
		list.setSelection(20);
		Screens.idleUntil(() -> list.getLastVisiblePosition() == 20);
		// Taking the news out of StubServer.seed makes the next page request fail. The element is
		// kept so it can be put back unchanged.
		JsonElement all = StubServer.seed.remove("news");
		// Called directly, as the list would be when a scroll stops, while the last row is
		// visible.
		news.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// mState is static on InformationActivity. STATE_NONE after the failed load means the
		// activity is no longer loading and may try again.
		Screens.idleUntil(() -> InformationActivity.mState == InformationActivity.STATE_NONE);
		StubServer.seed.add("news", all);
		news.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 24 rows is 20 + 3 items + footer. Row 20 holds item 21, so the retry fetched page two
		// again rather than skipping ahead.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 24);
		assertEquals("室内装修第21篇\n室内装修之21\n", Screens.visibleText(list.getAdapter().getView(20, null, list)));
		assertEquals("已加载全部\n", footer(list));

		// Pulled down, the first page comes again.
		list.setSelection(0);
		// The pull is only made once the first row is in view.
		Screens.idleUntil(() -> list.getFirstVisiblePosition() == 0);
		pullDown(news.findViewById(R.id.swiperefreshlayout));
		// Back to 21 rows: the refresh replaces both loaded pages with the first page alone.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 21);

		// Row 2 holds the third article, and its id 3 ends the browser URL checked below.
		shadowOf(list).performItemClick(2);
		Intent article = shadowOf(news).getNextStartedActivity();
		assertEquals("http://api.sample-estate.example/mobile/news/3", article.getStringExtra("browser_url"));
		assertEquals("室内装修", article.getStringExtra("title"));
	}
}
