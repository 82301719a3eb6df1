/*
 * Walks the building board. It checks the counters once the grid has loaded four rooms, switches
 * to the second building and opens one room's detail dialog. It then starts the sales table from
 * the header button. Each step waits on the grid's adapter count because the rooms load
 * asynchronously after a building is chosen.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Market_ActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Takes any root view, so the same helper reads both the activity's decor view and the room
	 * dialog's.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void buildingsThenRoomsThenARoomsDetailsThenTheSalesTable() throws Exception {
		Market_Activity board = Robolectric.buildActivity(Market_Activity.class).setup().get();
		View screen = board.getWindow().getDecorView();
		GridView rooms = (GridView) board.findViewById(R.id.gridview_build);
		Screens.idleUntil(() -> rooms.getAdapter().getCount() == 4);
		assertEquals("2", text(screen, R.id.tv_ed_count));
		assertEquals("2", text(screen, R.id.tv_img_count));
		assertEquals("总数: 4套", text(screen, R.id.tv_total));

		// The buildings sit in a row; the second one's rooms replace the first one's.
		ViewGroup buildings = (ViewGroup) ((ViewGroup) ((ViewGroup) board.findViewById(R.id.recyclerview_build)).getChildAt(0)).getChildAt(0);
		assertEquals("1栋\n2栋\n", Screens.visibleText(buildings));
		buildings.getChildAt(1).performClick();
		Screens.idleUntil(() -> rooms.getAdapter().getCount() == 2);
		assertEquals("总数: 2套", text(screen, R.id.tv_total));
		// For the second building's two rooms, tv_ed_count now reads "0", where the first building
		// showed "2".
		assertEquals("0", text(screen, R.id.tv_ed_count));

		shadowOf(rooms).performItemClick(0);
		// Clicking a grid cell shows a dialog and starts no activity, so the room details are read
		// from the latest dialog's window.
		View house = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("501", text(house, R.id.tv_house_name));
		assertEquals("120平方米", text(house, R.id.tv_area));
		assertEquals("C户型 四室两厅", text(house, R.id.tv_huxing));
		assertEquals("大订", text(house, R.id.tv_status));
		assertEquals("南北", text(house, R.id.tv_orientation));
		assertEquals("精装", text(house, R.id.tv_zhuangxiu));

		board.findViewById(R.id.bt_header_action).performClick(); // 销控表
		assertEquals(MarketTableActivity.class.getName(), Screens.nextStarted(board).getComponent().getClassName());
	}
}
