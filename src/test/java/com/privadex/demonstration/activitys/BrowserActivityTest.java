/*
 * Checks how BrowserActivity picks its page from the "tag" extra, which is read together with
 * userId or newsId. Each test compares the URL last loaded into the WebView with the header title.
 * Other tests cover back-key handling and the two header buttons that dial the project or open the
 * salespeople. Robolectric's shadow WebView reports the loaded URL, the history and the goBack
 * count.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	private static BrowserActivity open(Intent extras) {
		// setClass makes the bare Intent that carries the extras explicit, so it starts
		// BrowserActivity.
		return Robolectric.buildActivity(BrowserActivity.class,
				extras.setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup().get();
	}

	private static void assertPage(BrowserActivity page, String url, String title) {
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// A null title skips the header check. That is used for tag 4 and for the index page.
		if (title != null) {
			assertEquals(title, ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString());
		}
	}

	@Test
	public void eachTagOpensItsPage() {
		String[][] pages = { { "http://cloud.demoestate.example/mobile/introduction/9", "项目介绍" },
				{ "http://cloud.demoestate.example/mobile/huxing/9", "项目户型" },
				{ "http://cloud.demoestate.example/mobile/marketing/9", "优惠信息" },
				{ "http://cloud.demoestate.example/mobile/company/9", "物业公司" },
				{ "http://cloud.demoestate.example/wap/toSign/8", null },
				{ "http://cloud.demoestate.example/wap/protocol", "使用协议和隐私条款" } };
		for (int tag = 0; tag < pages.length; tag++) {
			// Tags 0 to 5 follow the table in order. Only the tag 4 URL carries the userId 8; the
			// others end in 9.
			assertPage(open(new Intent().putExtra("tag", tag).putExtra("userId", 8L)), pages[tag][0], pages[tag][1]);
		}
		// Tag 6 reads the news id as a string extra.
		assertPage(open(new Intent().putExtra("tag", 6).putExtra("newsId", "12")), "http://cloud.demoestate.example/mobile/crawnews/12", "资讯");
		BrowserActivity index = open(new Intent());
		assertPage(index, "http://cloud.demoestate.example/mobile/index/9", null);
		// Without a tag the index page loads and the header is hidden.
		assertEquals(View.GONE, index.findViewById(R.id.rl_header).getVisibility());
	}

	@Test
	public void theBackKeyGoesOnePageBackAndOtherKeysStay() {
		BrowserActivity huxing = open(new Intent().putExtra("tag", 1));
		WebView web = (WebView) huxing.findViewById(R.id.webView);
		shadowOf(web).pushEntryToHistory("http://cloud.demoestate.example/mobile/huxing/9");
		// Two history entries let the WebView go back once.
		shadowOf(web).pushEntryToHistory("http://cloud.demoestate.example/wap/huxing/9/2");
		// The device's WebView hands each key to its key listener; Robolectric's does not, so the test does.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_BACK }) {
			keys.onKey(web, key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
			keys.onKey(web, key, new KeyEvent(KeyEvent.ACTION_UP, key));
			// Neither the volume key nor the back key finishes the activity while history remains.
			assertEquals(false, huxing.isFinishing());
		}
		// Only one goBack happens across the volume key and the down and up of the back key.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void callsTheProjectOrOpensTheSalespeople() {
		// The project phone stored in MyApplication becomes the tel: URI of the call intent.
		MyApplication.getInstance().setPhone("4008001234");
		BrowserActivity huxing = open(new Intent().putExtra("tag", 1));
		huxing.findViewById(R.id.imgb_call).performClick();
		assertEquals("tel:4008001234", shadowOf(huxing).getNextStartedActivity().getDataString());
		huxing.findViewById(R.id.imgb_market_call).performClick();
		assertEquals(MarketActivity.class.getName(), shadowOf(huxing).getNextStartedActivity().getComponent().getClassName());
	}
}
