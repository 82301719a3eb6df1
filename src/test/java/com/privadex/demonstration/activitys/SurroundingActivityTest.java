/*
 * Opens the surroundings screen with a project position in its intent. It checks that the screen
 * lists the categories from the stub server and shows the first category's title and page in the
 * WebView. Tapping another category switches both, and the position is passed on to the map screen
 * opened from the header action.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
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
public class SurroundingActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void showsEachCategoryAndTheProjectOnTheMap() throws Exception {
		// The same coordinates are checked again on the map screen: latitude 31.23 on the first
		// marker and longitude 121.47 as the camera target.
		LatLng project = new LatLng(31.23, 121.47);
		SurroundingActivity surrounding = Robolectric.buildActivity(SurroundingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SurroundingActivity.class).putExtra("latlng", project)).setup().get();
		ListView categories = (ListView) surrounding.findViewById(R.id.list);
		TextView title = (TextView) surrounding.findViewById(R.id.surrounding_title);
		WebView page = (WebView) surrounding.findViewById(R.id.surroundingContent);
		// The list's adapter is set only once the categories have arrived, so its presence marks
		// the answer as handled.
		Screens.idleUntil(() -> categories.getAdapter() != null);
		assertEquals("交通\n教育\n商业\n", Screens.visibleText(categories));
		assertEquals("交通", title.getText().toString());
		assertEquals("http://service.example/mobile/news/101", shadowOf(page).getLastLoadedUrl());

		// Position 1 is the second category, so the title moves from the first to the second entry
		// and the page from news/101 to news/102.
		shadowOf(categories).performItemClick(1);
		assertEquals("教育", title.getText().toString());
		assertEquals("http://service.example/mobile/news/102", shadowOf(page).getLastLoadedUrl());

		surrounding.findViewById(R.id.bt_header_action).performClick();
		MapActivity map = Screens.open(shadowOf(surrounding).getNextStartedActivity());
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		// A delta of 0 requires the exact value, so the position must reach the map unchanged.
		assertEquals(31.23, aMap.getMapScreenMarkers().get(0).getPosition().latitude, 0);
		assertEquals(121.47, aMap.getCameraPosition().target.longitude, 0);
	}
}
