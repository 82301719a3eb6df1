/*
 * Shows a single marker at the latlng extra on a map view, with the camera centred there at zoom
 * level 16.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.privadex.demonstration.R;

/**
 * 地图：标出项目的位置
 */
public class MapActivity extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		((TextView) findViewById(R.id.tv_header_title)).setText("地图");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra is required, because both the marker and the camera use it.
		LatLng latlng = getIntent().getParcelableExtra("latlng");
		mMapView = (MapView) findViewById(R.id.map);
		// The map view must get onCreate with the saved state before getMap is called.
		mMapView.onCreate(savedInstanceState);
		AMap aMap = mMapView.getMap();
		aMap.addMarker(new MarkerOptions().position(latlng).title("项目位置"));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
	}

	@Override
	protected void onDestroy() {
		// Forwards the lifecycle call to the map view before the activity's own teardown.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
