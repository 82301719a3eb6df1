/*
 * Holds one process-wide helper for the chat SDK, and the last subclass constructed is what
 * getInstance returns. onInit must run first, since the model, the preferences and the notifier
 * all use the Context it stores. The login id and password are cached in fields and mirrored to
 * the default shared preferences with synchronous commits.
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

/**
 * 环信SDK的初始化和登录信息的保存
 */
public abstract class HXSDKHelper {
	private static final String PREF_HXID = "hxid";
	private static final String PREF_PWD = "hxpwd";

	private static HXSDKHelper me;

	protected Context appContext;
	protected HXSDKModel hxModel;
	private String hxId;
	private String password;

	public HXSDKHelper() {
		// Each construction replaces the shared instance; before any construction, getInstance
		// returns null.
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized void onInit(Context context) {
		appContext = context;
		hxModel = new HXSDKModel(context);
		// 按保存的设置初始化新消息提醒
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotificationEnable(hxModel.getSettingMsgNotification());
		options.setNoticeBySound(hxModel.getSettingMsgSound());
		options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public String getHXId() {
		// A null cache is read again from preferences, so a missing key is looked up on every
		// call.
		if (hxId == null) {
			hxId = getPreferences().getString(PREF_HXID, null);
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		getPreferences().edit().putString(PREF_HXID, hxId).commit();
	}

	public String getPassword() {
		if (password == null) {
			password = getPreferences().getString(PREF_PWD, null);
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		getPreferences().edit().putString(PREF_PWD, password).commit();
	}

	public HXNotifier getNotifier() {
		return new HXNotifier(appContext);
	}

	public void logout(final EMCallBack callback) {
		// Putting a null string removes the key, so the next getPassword returns null while the id
		// stays stored.
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}
}
