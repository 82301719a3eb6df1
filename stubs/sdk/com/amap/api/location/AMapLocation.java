// Stand-in for AMap's location SDK (see AMapLocationClient): a located point, or an error code and its text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int errorCode;
	private String errorInfo;

	AMapLocation(Location location) {
		super(location);
	}

	void setError(int code, String info) {
		errorCode = code;
		errorInfo = info;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
