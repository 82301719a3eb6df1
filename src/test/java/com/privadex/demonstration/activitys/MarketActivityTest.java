/*
 * Checks the salesperson list screen, which shows four entries served by the stub, while user
 * "103" is logged in. Setup waits for the adapter to hold four rows. Each test then inflates rows
 * straight from the adapter with row() and clicks their views. The tests cover the call intent,
 * the gallery and chat intents, and the refusals to chat with an offline salesperson or with
 * oneself. They also check that a row's checkbox state stays with its salesperson when a row is
 * inserted or removed.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.adapters.MarketAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
	private MarketActivity market;
	private ListView list;

	@Before
	public void openGoldSalespeople() throws Exception {
		StubServer.start();
		// The user is set before the activity is built, so the screen has this user from its first
		// load; the self-chat test expects row 2 to count as this user.
		UserBean me = new UserBean();
		me.setId("103");
		MyApplication.getInstance().setUserBean(me);
		market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		list = (ListView) market.findViewById(R.id.list_view);
		// The list loads asynchronously; without this wait, row() and ticks() would read an empty
		// or partial adapter.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 4);
	}

	private View row(int position) {
		// Passing null as convertView inflates a fresh view on each call, so the row shows the
		// adapter's current data and not a recycled view's state.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsCallsShowsPicturesAndChats() throws Exception {
		View first = row(0);
		assertEquals("王磊", ((TextView) first.findViewById(R.id.username)).getText().toString());
		assertEquals("销售经理", ((TextView) first.findViewById(R.id.position)).getText().toString());

		first.findViewById(R.id.img_phone).performClick();
		Intent call = shadowOf(market).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000101", call.getDataString());

		// The click is performed on the ListView itself, so the item click listener runs and
		// starts the gallery for that row's salesperson.
		shadowOf(list).performItemClick(0);
		Intent gallery = shadowOf(market).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("王磊", ((SalesmanBean) gallery.getSerializableExtra("salesmanBean")).getName());

		first.findViewById(R.id.relativeLayout_sms).performClick();
		Intent chat = shadowOf(market).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("ihome101", chat.getStringExtra("userId"));
		assertEquals("王磊", chat.getStringExtra("userNickname"));
	}

	@Test
	public void noChatWithSomeoneOfflineOrWithYourself() throws Exception {
		row(1).findViewById(R.id.relativeLayout_sms).performClick();
		assertEquals("该销售员不在线,请电话咨询", ShadowToast.getTextOfLatestToast());
		row(2).findViewById(R.id.relativeLayout_sms).performClick();
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(market).getNextStartedActivity());
	}

	/**
	 * Reads each row's checkbox in adapter order, which gives a list that can be compared with an
	 * expected pattern.
	 */
	private List<Boolean> ticks() {
		List<Boolean> ticks = new ArrayList<Boolean>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ticks.add(((CheckBox) row(i).findViewById(R.id.chb_choose)).isChecked());
		}
		return ticks;
	}

	@Test
	public void aRowAddedOrRemovedKeepsEachTickWithItsSalesperson() throws Exception {
		MarketAdapter adapter = (MarketAdapter) list.getAdapter();
		adapter.setShowChbChoose(true);
		((CheckBox) row(1).findViewById(R.id.chb_choose)).setChecked(true);
		SalesmanBean newcomer = new SalesmanBean();
		// Inserting at 0 moves every old row down one place, so the tick set on old row 1 should
		// now be at index 2, giving [false,false,true,false,false]; removing the newcomer moves it
		// back to index 1.
		adapter.addItem(0, newcomer);
		assertEquals(Arrays.asList(false, false, true, false, false), ticks());
		adapter.removeItem(newcomer);
		assertEquals(Arrays.asList(false, true, false, false), ticks());
	}
}
