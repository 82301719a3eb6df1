/*
 * Static string checks: empty or blank tests plus regex validation of mobile numbers, decimal
 * numbers, and tag or alias text.
 */
package com.privadex.demonstration.utils;

import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Digits with an optional fractional part: "3.14" passes, while "-1", ".5" and "1." fail.
	 */
	private static final Pattern NUMERIC = Pattern.compile("^\\d+(\\.\\d+)?$");
	/**
	 * At least one CJK ideograph, ASCII letter, digit or underscore, and nothing else.
	 */
	private static final Pattern TAG_AND_ALIAS = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 为空或只有空白 */
	public static boolean isBlank(String str) {
		// trim removes whitespace at both ends, so "   " counts as blank.
		return str == null || str.trim().length() == 0;
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobile(String str) {
		// Trims first, so " 1xxxxxxxxxx " with eleven digits passes, unlike IhomeUtils.isPhoneNum.
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/** 只含汉字、字母、数字和下划线 */
	public static boolean isValidTagAndAlias(String str) {
		return str != null && TAG_AND_ALIAS.matcher(str).matches();
	}
}
