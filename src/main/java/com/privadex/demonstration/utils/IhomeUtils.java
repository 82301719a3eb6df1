/*
 * Stateless helpers for the UI and device: dp-to-pixel conversion, relative time labels, a pulse
 * animation, keyboard show and hide, network and IMEI queries, regex checks on input text, and
 * recursive folder size and deletion. The regex patterns are compiled once and shared by the
 * checking methods.
 */
package com.privadex.demonstration.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privadex.demonstration.application.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class IhomeUtils {
	/**
	 * Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * One character from a set of ASCII and full-width punctuation; checkSpecialChar uses find, so
	 * a single such character anywhere is enough.
	 */
	private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
	private static final Pattern LETTERS_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");
	/**
	 * Only characters in the common CJK ideograph range, at least one of them.
	 */
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
	private static final Pattern ENGLISH = Pattern.compile("^[A-Za-z ]+$");

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 发布时间的友好显示：刚刚、x分钟前、x小时前、昨天、MM-dd HH:mm */
	public static String checkTime(long time) {
		long diff = System.currentTimeMillis() - time;
		// A time in the future gives a negative diff and also shows as "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			// Integer division rounds down, so 150000 ms ago gives 2分钟前.
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Reached only when diff is at least 24 hours, so a time earlier yesterday but less than
		// 24 hours ago still shows as hours.
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "昨天";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** 打卡时间 HH:mm */
	public static String getActionUpdateDayTime(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	public static boolean hasInternet() {
		// Relies on MyApplication.applicationContext having been set before this is called.
		ConnectivityManager cm = (ConnectivityManager) MyApplication.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and that counts as
		// offline.
		return info != null && info.isConnected();
	}

	/** 放大缩小的脉冲动画 */
	public static ObjectAnimator getPulseAnimator(View labelToAnimate, float decreaseRatio, float increaseRatio) {
		// Scale starts at 1, shrinks to decreaseRatio at 27.5 percent of the time, grows to
		// increaseRatio at 69 percent, and returns to 1 at the end, applied equally to X and Y.
		Keyframe k0 = Keyframe.ofFloat(0f, 1f);
		Keyframe k1 = Keyframe.ofFloat(0.275f, decreaseRatio);
		Keyframe k2 = Keyframe.ofFloat(0.69f, increaseRatio);
		Keyframe k3 = Keyframe.ofFloat(1f, 1f);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);
		ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(labelToAnimate, scaleX, scaleY);
		pulseAnimator.setDuration(544);
		return pulseAnimator;
	}

	public static boolean isPhoneNum(String phone) {
		// Unlike StringUtils.isMobile, this does not trim, so surrounding spaces make the check
		// fail.
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a hint, and the keyboard usually appears only if the view can take
		// input focus.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** true: 含有特殊字符 */
	public static boolean checkSpecialChar(String str) {
		return str != null && SPECIAL.matcher(str).find();
	}

	/** true: 密码只含字母和数字 */
	public static boolean checkPasswordSpecialChar(String str) {
		// matches requires the whole string to match, and the + requires at least one character,
		// so an empty password returns false.
		return str != null && LETTERS_DIGITS.matcher(str).matches();
	}

	public static boolean containsEmoji(String source) {
		// Checks each UTF-16 unit: any surrogate, meaning any character outside the Basic
		// Multilingual Plane, or any OTHER_SYMBOL character counts as an emoji; a null source
		// throws.
		for (int i = 0; i < source.length(); i++) {
			int type = Character.getType(source.charAt(i));
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
				return true;
			}
		}
		return false;
	}

	public static boolean isChinese(String str) {
		return str != null && CHINESE.matcher(str).matches();
	}

	public static boolean isEnglish(String str) {
		return str != null && ENGLISH.matcher(str).matches();
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Reading the device id needs the phone-state permission; a SecurityException is
			// turned into null.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static long getFolderSize(File file) {
		long size = 0;
		// listFiles returns null for a plain file or an unreadable directory; a plain file then
		// counts its own length, and anything else counts 0.
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			// Recurses into subdirectories, so the total covers the whole tree.
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	public static void deleteFilesByDirectory(File directory) {
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Empties a subdirectory first, because File.delete fails on a directory that is
				// not empty; the top directory itself is kept, and failed deletes are ignored.
				deleteFilesByDirectory(f);
			}
			f.delete();
		}
	}
}
