package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK的初始化和登录信息的保存
 */
public abstract class HXSDKHelper {
	private static final String PREF_HXID = "hxid";
	private static final String PREF_PWD = "hxpwd";

	private static HXSDKHelper me;

	protected Context appContext;
	private String hxId;
	private String password;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized void onInit(Context context) {
		appContext = context;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public String getHXId() {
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
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}
}
