// Stand-in for AMap's location SDK (com.amap.api.location, on no registry here): the client reports the location
// the run has set with setLocation(), once or every interval as its option says; with none set it reports
// error 12 (no location permission), as the SDK does on a device that may not locate.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private static Location location;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			AMapLocation result = new AMapLocation(location == null ? new Location("lbs") : location);
			if (location == null) {
				result.setError(12, "缺少定位权限");
			}
			listener.onLocationChanged(result);
			if (!option.isOnceLocation()) {
				handler.postDelayed(this, option.getInterval());
			}
		}
	};

	/** Where the device is from now on; null: it cannot locate. */
	public static void setLocation(Location where) {
		location = where;
	}

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void onDestroy() {
		handler.removeCallbacks(report);
	}
}
