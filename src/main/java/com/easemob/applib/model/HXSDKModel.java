/*
 * Stores three new-message alert switches (notification, sound, vibrate) as booleans in the app's
 * default SharedPreferences, so they survive restarts. Each setter writes one key and saves it
 * with commit(). Each getter reads the key back and returns true when nothing has been saved, so
 * every alert starts out enabled until the user turns it off.
 */
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 环信的新消息提醒设置，保存在本地
 */
public class HXSDKModel {
	/**
	 * Keys inside the default preferences file. Renaming one makes a saved choice unreachable, so
	 * that switch falls back to true.
	 */
	private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";

	private SharedPreferences preferences;

	public HXSDKModel(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setSettingMsgNotification(boolean enabled) {
		// commit() writes to storage before returning, unlike apply().
		preferences.edit().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, enabled).commit();
	}

	public boolean getSettingMsgNotification() {
		return preferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	public void setSettingMsgSound(boolean enabled) {
		preferences.edit().putBoolean(SHARED_KEY_SETTING_SOUND, enabled).commit();
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public void setSettingMsgVibrate(boolean enabled) {
		preferences.edit().putBoolean(SHARED_KEY_SETTING_VIBRATE, enabled).commit();
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}
}
