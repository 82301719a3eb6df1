/*
 * Drives the property-management screen against StubServer. Each test clicks a cell of the
 * gv_property_management grid through tap, which returns the intent the screen started, and then
 * opens or inspects that intent. One test follows the announcements tile into its list and detail
 * screens, then checks that the list still shows after the server's seed data loses both
 * announcements. The other test checks the extras each tile sends and the call popup. The stub is
 * started and the company phone is set before the activity is built, and every test depends on
 * that order.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.activitys.browser.BrowserCompanyActivity;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyManagementActivityTest {
	/**
	 * Built fresh for each test by openServices, so clicks in one test leave no started intents
	 * queued for another.
	 */
	private PropertyManagementActivity services;

	@Before
	public void openServices() throws Exception {
		StubServer.start();
		// Set before buildActivity because the call popup later shows this number and the call
		// intent dials it.
		MyApplication.getInstance().setComMobile("057188886666");
		services = Robolectric.buildActivity(PropertyManagementActivity.class).setup().get();
	}

	/**
	 * Clicks the grid cell at position tile and returns the next intent the activity started, or
	 * null if the click started none; each call takes that intent off the shadow's queue.
	 */
	private Intent tap(int tile) {
		shadowOf((GridView) services.findViewById(R.id.gv_property_management)).performItemClick(tile);
		return shadowOf(services).getNextStartedActivity();
	}

	@Test
	public void readsTheAnnouncements() throws Exception {
		Activity announcements = Screens.open(tap(3));
		ListView list = (ListView) announcements.findViewById(R.id.list_view);
		// The announcements arrive after the screen opens, so the checks below run only once the
		// adapter counts two rows.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("物业公告", ((TextView) announcements.findViewById(R.id.tv_header_title)).getText().toString());
		// The expected row text has a newline after each of its three parts: title, date and body.
		assertEquals("停水通知\n2016-06-03\n6月3日9:00-12:00小区停水检修\n", Screens.visibleText(list.getAdapter().getView(0, null, list)));

		// Position 1 is the second announcement, so its detail screen shows that one's title and
		// content.
		shadowOf(list).performItemClick(1);
		Activity announcement = Screens.open(shadowOf(announcements).getNextStartedActivity());
		assertEquals("电梯保养", ((TextView) announcement.findViewById(R.id.title)).getText().toString());
		assertEquals("2号楼电梯6月5日保养一天", ((TextView) announcement.findViewById(R.id.content)).getText().toString());

		// Kept on the phone, the list shows again without the server.
		StubServer.seed.getAsJsonArray("announcements").remove(0);
		// The second remove(0) takes what was at index 1, which leaves the seed with no
		// announcements; the two rows below cannot come from the server.
		StubServer.seed.getAsJsonArray("announcements").remove(0);
		// A new PropertyActivity is built straight from the tile-3 intent and counted right after
		// setup, with no idleUntil, so the two rows must be there at once.
		ListView again = (ListView) Robolectric.buildActivity(PropertyActivity.class, tap(3)).setup().get().findViewById(R.id.list_view);
		assertEquals(2, again.getAdapter().getCount());
	}

	@Test
	public void opensEachServiceAndCallsTheCompany() {
		// Tiles 0, 1 and 5 send select_fragment 1, 2 and 3; a missing extra would read as the
		// default 0 and fail.
		assertEquals(1, tap(0).getIntExtra("select_fragment", 0));
		assertEquals(2, tap(1).getIntExtra("select_fragment", 0));
		assertEquals(3, tap(5).getIntExtra("select_fragment", 0));
		// Tile 4 opens the company page in BrowserCompanyActivity instead of choosing a fragment.
		Intent company = tap(4);
		assertEquals(BrowserCompanyActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("http://cloud.property-demo.example/mobile/company/9", company.getStringExtra("browser_url"));

		// ll_call shows a popup with the number set in openServices; clicking that number starts
		// an ACTION_CALL intent and closes the popup.
		services.findViewById(R.id.ll_call).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView tel = (TextView) popup.getContentView().findViewById(R.id.item_popupwindows_Photo);
		assertEquals("057188886666", tel.getText().toString());
		tel.performClick();
		Intent call = shadowOf(services).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:057188886666", call.getDataString());
		assertEquals(false, popup.isShowing());
	}
}
