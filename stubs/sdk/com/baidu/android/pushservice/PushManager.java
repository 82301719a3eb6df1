// Stand-in for the Baidu push SDK (not on any registry here): starting push binds this device to a channel
// (one per app and API key, kept in memory) and tells the app's receiver through a RECEIVE broadcast.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	private static long lastChannel = 3600000000000000000L;
	private static String channelId;
	private static String userId;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		if (channelId == null) {
			channelId = String.valueOf(++lastChannel);
			userId = String.valueOf(Math.abs((context.getPackageName() + apiKey).hashCode()));
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", userId);
		intent.putExtra("channel_id", channelId);
		context.sendBroadcast(intent);
	}
}
