/*
 * Opens the web page screens with a URL and title in their intent and checks what each one loads
 * and shows. The news page loads its URL under its title with the call button hidden and closes on
 * back, while the index page loads its own URL with no header. The company page dials the phone
 * stored on the application. The share page opens a share dialog and shares its link with the
 * sharer's id appended.
 */
package com.privadex.demonstration.activitys.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.utils.SettingUtility;
import com.privadex.demonstration.widget.ShareDialog;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserPagesTest {
	private static <T extends Activity> T open(Class<T> page, String url, String title) {
		// The browser_url and title extras are how each page receives its address and header text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("browser_url", url).putExtra("title", title);
		// setup runs the activity through create, start and resume, so the page has asked its
		// WebView to load before this returns.
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static String loadedUrl(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString();
	}

	@Test
	public void eachPageOpensItsUrlUnderItsTitle() {
		Activity news = open(BrowserNewsActivity.class, "http://api.sample-estate.example/mobile/news/7", "室内装修");
		assertEquals("http://api.sample-estate.example/mobile/news/7", loadedUrl(news));
		assertEquals("室内装修", title(news));
		// The news page hides the call button, while the company page below shows it and hides the
		// market call button instead.
		assertEquals(View.GONE, news.findViewById(R.id.imgb_call).getVisibility());

		news.findViewById(R.id.back).performClick();
		assertEquals(true, news.isFinishing());

		Activity index = Robolectric.buildActivity(BrowserIndexActivity.class).setup().get();
		// Built without extras, the index page loads its own address, which this check pins.
		assertEquals("http://cloud.sample-estate.example/mobile/index/9", loadedUrl(index));
		assertEquals(View.GONE, index.findViewById(R.id.rl_header).getVisibility());
	}

	@Test
	public void theCompanyPageCallsTheProject() {
		// The phone must be set before the page opens, and the dialled URI is tel: followed by
		// that value unchanged.
		MyApplication.getInstance().setPhone("4008001234");
		Activity company = open(BrowserCompanyActivity.class, "http://cloud.property-demo.example/mobile/company/9", "物业公司");
		assertEquals("http://cloud.property-demo.example/mobile/company/9", loadedUrl(company));
		assertEquals("物业公司", title(company));
		assertEquals(View.GONE, company.findViewById(R.id.imgb_market_call).getVisibility());

		company.findViewById(R.id.imgb_call).performClick();
		Intent call = shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}

	@Test
	public void theSharePageSharesItsLinkWithTheSharersInvitation() throws Exception {
		StubServer.start();
		// An empty share statistic and a user with id 7 are what the share link is built from
		// below.
		SettingUtility.setShareStatistic("");
		UserBean user = new UserBean();
		user.setId("7");
		MyApplication.getInstance().setUserBean(user);
		String url = "http://cloud.sample-estate.example/mobile/invite";
		Activity page = open(BrowserShareActivity.class, url, "邀请好友");
		assertEquals(url, loadedUrl(page));

		page.findViewById(R.id.bt_header_action).performClick();
		// The share dialog comes up after an asynchronous step, so the test waits for it.
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		List<String> shared = UMServiceFactory.getUMSocialService("com.umeng.share").shared;
		// The last recorded share names the platform and the link: the page URL with /1/1
		// appended.
		assertEquals("WEIXIN " + url + "/1/1", shared.get(shared.size() - 1));
	}
}
