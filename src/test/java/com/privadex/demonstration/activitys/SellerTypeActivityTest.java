/*
 * Walks the merchant screens against StubServer. SellerTypeActivity lists the top-level types,
 * with a grid of subtypes in each row. A subtype click starts SellerListActivity with the
 * subtype's id as a long type extra, and a merchant row starts SellerActivity with id and name
 * extras. On the detail screen the test checks that the picture strip opens GalleryActivity and
 * that the phone popup dials. A second test covers a type with no merchants and a merchant with no
 * phone.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SellerTypeActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	/** The list row's view at that position, built by its adapter. */
	private static View row(ListView list, int position) {
		// Passing null as convertView makes the adapter build a new view, so each call gives a
		// separate row to inspect or click.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Opens SellerActivity with the given extras and returns once the merchant name view has text,
	 * because the details load after the screen opens.
	 */
	private static SellerActivity openSeller(String id, String name) throws Exception {
		SellerActivity seller = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SellerActivity.class)
				.putExtra("id", id).putExtra("name", name));
		Screens.idleUntil(() -> ((TextView) seller.findViewById(R.id.tv_seller_name)).getText().length() > 0);
		return seller;
	}

	@Test
	public void choosesATypeThenAMerchantThenCallsIt() throws Exception {
		SellerTypeActivity types = Robolectric.buildActivity(SellerTypeActivity.class).setup().get();
		ListView typeList = (ListView) types.findViewById(R.id.lv_seller_type);
		Screens.idleUntil(() -> typeList.getAdapter() != null);
		assertEquals(2, typeList.getAdapter().getCount());
		View first = row(typeList, 0);
		assertEquals("生活配套", ((TextView) first.findViewById(R.id.tv_first)).getText().toString());
		GridView subTypes = (GridView) first.findViewById(R.id.gv_second);
		View market = subTypes.getAdapter().getView(0, null, subTypes);
		assertEquals("超市\n", Screens.visibleText(market));

		// Clicking rl_second inside the built subtype view starts the merchant list for that
		// subtype.
		market.findViewById(R.id.rl_second).performClick();
		Intent listIntent = Screens.nextStarted(types);
		// The type is read as a long with a default of -1, so a missing extra fails instead of
		// matching.
		assertEquals(11L, listIntent.getLongExtra("type", -1));
		SellerListActivity sellers = Screens.open(listIntent);
		ListView sellerList = (ListView) sellers.findViewById(R.id.lv_seller_list);
		Screens.idleUntil(() -> sellerList.getAdapter() != null);
		assertEquals("超市", ((TextView) sellers.findViewById(R.id.tv_header_title)).getText().toString());
		assertEquals(2, sellerList.getAdapter().getCount());
		View huarun = row(sellerList, 0);
		assertEquals("华润万家\n园区南门商业街3号\n0755-86001234\n", Screens.visibleText(huarun));

		// The merchant id travels as a String extra, unlike the subtype's long type.
		huarun.findViewById(R.id.rl_seller_name).performClick();
		Intent detail = Screens.nextStarted(sellers);
		assertEquals("101", detail.getStringExtra("id"));
		// A detail screen is built from the started intent's id and name, and openSeller waits for
		// its data.
		SellerActivity seller = openSeller(detail.getStringExtra("id"), detail.getStringExtra("name"));
		assertEquals("华润万家", ((TextView) seller.findViewById(R.id.tv_header_title)).getText().toString());
		assertEquals("园区南门商业街3号", ((TextView) seller.findViewById(R.id.tv_seller_addr)).getText().toString());

		// The pictures after the first open the gallery at theirs.
		LinearLayout pictures = (LinearLayout) seller.findViewById(R.id.ll_seller_pics);
		assertEquals(2, pictures.getChildCount());
		// The strip holds the two pictures after the first of three paths, so child 1 is the third
		// picture and opens the gallery at index 2.
		pictures.getChildAt(1).performClick();
		Intent gallery = shadowOf(seller).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(2, gallery.getIntExtra("index", 0));
		assertEquals(3, gallery.getStringArrayListExtra("imgPath").size());

		// The phone asks first, then dials.
		seller.findViewById(R.id.ll_seller_tel).performClick();
		// The popup is read from the application shadow; its number view holds the merchant's
		// phone.
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView tel = (TextView) confirm.getContentView().findViewById(R.id.item_popupwindows_Photo);
		assertEquals("0755-86001234", tel.getText().toString());
		tel.performClick();
		Intent call = shadowOf(seller).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-86001234", call.getDataString());
	}

	@Test
	public void aTypeWithoutMerchantsAndAMerchantWithoutPhone() throws Exception {
		// Type 12 is opened directly. Its list has no merchants, so the screen shows a toast
		// instead of rows.
		Screens.open(new Intent(RuntimeEnvironment.getApplication(), SellerListActivity.class).putExtra("type", 12L)
				.putExtra("typename", "药店"));
		Screens.idleUntil(() -> "暂无商家数据".equals(ShadowToast.getTextOfLatestToast()));

		SellerActivity seller = openSeller("201", "好帮手家政");
		seller.findViewById(R.id.ll_seller_tel).performClick();
		// No popup was opened earlier in this test, so a null latest popup shows that the tel
		// click on a merchant with no phone opened none.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
