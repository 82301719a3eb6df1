/*
 * Exercises the sales table screen, where setup waits for the six rooms from the stub. The filter
 * helper opens one of the menu's drop-downs, picks an entry and waits until the table text matches
 * the expected rooms. The expected outputs show that each filter replaces the previous one and
 * does not narrow it: the status filter returns rooms from both units of 1栋 after the unit filter
 * was set.
 */
package com.privadex.demonstration.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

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
public class MarketTableActivityTest {
	private MarketTableActivity tableScreen;
	private ListView table;

	@Before
	public void openTable() throws Exception {
		StubServer.start();
		tableScreen = Robolectric.buildActivity(MarketTableActivity.class).setup().get();
		table = (ListView) tableScreen.findViewById(R.id.lv_list);
		Screens.idleUntil(() -> table.getAdapter().getCount() == 6);
	}

	/** Opens the filter's drop-down, picks a row and waits for the table to show the rooms, one a line. */
	private void filter(int column, int row, String rooms) throws Exception {
		((ViewGroup) tableScreen.findViewById(R.id.menu)).getChildAt(column).performClick();
		// The drop-down is the latest popup window, and its content view is itself the ListView of
		// choices.
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(choices).performItemClick(row);
		// Comparing the whole table text means filter returns only after the filtered rows are on
		// screen, not just after the click.
		Screens.idleUntil(() -> rooms.equals(table()));
	}

	/** Each row's cells, space-separated, one row a line. */
	private String table() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < table.getAdapter().getCount(); i++) {
			// A row's visible text comes one cell per line; trimming it and turning the newlines
			// into spaces gives one line such as "2栋 1单元 5层 501 大订".
			text.append(Screens.visibleText(table.getAdapter().getView(i, null, table)).trim().replace('\n', ' ')).append('\n');
		}
		return text.toString();
	}

	@Test
	public void filtersByBuildingUnitOrStatus() throws Exception {
		filter(0, 2, "2栋 1单元 5层 501 大订\n2栋 1单元 5层 502 在售\n");
		filter(1, 2, "1栋 2单元 2层 201 小订\n1栋 2单元 2层 202 已售\n");
		filter(2, 3, "1栋 1单元 1层 101 已售\n1栋 2单元 2层 202 已售\n");
		// 全部 drops the filter.
		filter(2, 0, "1栋 1单元 1层 101 已售\n1栋 1单元 1层 102 在售\n1栋 2单元 2层 201 小订\n1栋 2单元 2层 202 已售\n"
				+ "2栋 1单元 5层 501 大订\n2栋 1单元 5层 502 在售\n");
	}
}
