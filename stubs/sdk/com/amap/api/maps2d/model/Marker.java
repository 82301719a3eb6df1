// Stand-in for the AMap 2D map SDK (not on any registry here): a marker put on the map.
package com.amap.api.maps2d.model;

public final class Marker {
	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
