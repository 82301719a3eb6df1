/*
 * Static settings store on top of SettingHelper, always using the application instance as context.
 * It keeps the default account id, two one-shot first-start flags and a share statistics id that
 * counts only on the day it was saved.
 */
package com.privadex.demonstration.utils;

import android.content.Context;

import com.privadex.demonstration.application.MyApplication;

import java.util.Calendar;
import java.util.Date;

public class SettingUtility {
	private static final String DEFAULT_ACCOUNT_ID = "id";
	private static final String SHARE_STATISTIC = "share_statistic";
	private static final String TODAY = "today";


	private static final String FIRSTSTART = "firststart";
	private static final String FIRSTSTART_BAIDU = "firststart_baidu";

	private SettingUtility() {

	}
	
	public static boolean firstStart() {
		// Reads true when nothing is stored yet and immediately stores false, so only the first
		// call ever returns true; callers must keep the result rather than ask again.
		boolean firststart = SettingHelper.getSharedPreferences(getContext(), FIRSTSTART, true);
		if(firststart){
			SettingHelper.setEditor(getContext(), FIRSTSTART, false);
		}
		return firststart;
	}

	public static boolean firstStartBaidu() {
		boolean firststartBaidu = SettingHelper.getSharedPreferences(getContext(), FIRSTSTART_BAIDU, true);
		if(firststartBaidu){
			SettingHelper.setEditor(getContext(), FIRSTSTART_BAIDU, false);
		}
		return firststartBaidu;
	}

	
	public static void setDefaultAccountId(String uid) {
		SettingHelper.setEditor(getContext(), DEFAULT_ACCOUNT_ID, uid);
	}
	
	public static String getDefaultAccountId() {
		return SettingHelper.getSharedPreferences(getContext(),DEFAULT_ACCOUNT_ID, "");
	}
	
	public static void setShareStatistic(String shareStatisticsId) {
		SetToday();
		SettingHelper.setEditor(getContext(), SHARE_STATISTIC, shareStatisticsId);
	}
	
	public static String getShareStatistic() {
		//只返回当天保存的记录
		int Today = getToday();
		//今天没有分享
		if(Today != getDay())
			return "";
		return SettingHelper.getSharedPreferences(getContext(), SHARE_STATISTIC, "");
	}
	
	public static void SetToday() {
		SettingHelper.setEditor(getContext(), TODAY, getDay());
	}
	
	public static int getToday() {
		return SettingHelper.getSharedPreferences(getContext(), TODAY, 0);	
	}
	
	private static Context getContext() {
		return MyApplication.getInstance();
	}

	private static int getDay() {
		//获取当前日期，是一年中的第几天
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		return calendar.get(Calendar.DAY_OF_YEAR);
	}
}
