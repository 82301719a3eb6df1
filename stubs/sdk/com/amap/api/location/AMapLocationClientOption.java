// Stand-in for AMap's location SDK (see AMapLocationClient): how the client locates. The stand-in follows
// onceLocation and interval; mode, address and GPS choose among a device's sensors, which it has none of.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private boolean onceLocation;
	private long interval = 2000;

	public void setLocationMode(AMapLocationMode locationMode) {
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	boolean isOnceLocation() {
		return onceLocation;
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setGpsFirst(boolean gpsFirst) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	long getInterval() {
		return interval;
	}
}
