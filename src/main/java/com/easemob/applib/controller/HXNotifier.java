/*
 * Gives one short piece of feedback for a new chat message: a vibration, then the default
 * notification sound if the device has one. Instances come from HXSDKHelper.getNotifier, which
 * sits in the same package.
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

/**
 * 新消息提醒：振动并播放提示音
 */
public class HXNotifier {
	private final Context appContext;

	HXNotifier(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * The vibration pattern waits 0 ms, vibrates 180 ms, pauses 80 ms, then vibrates 120 ms; -1
	 * plays it once.
	 */
	public void viberateAndPlayTone(EMMessage message) {
		((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 0, 180, 80, 120 }, -1);
		Ringtone ringtone = RingtoneManager.getRingtone(appContext,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
