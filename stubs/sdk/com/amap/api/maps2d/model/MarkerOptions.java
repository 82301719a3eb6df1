// Stand-in for the AMap 2D map SDK (not on any registry here): what a marker is to be made of.
package com.amap.api.maps2d.model;

public final class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
