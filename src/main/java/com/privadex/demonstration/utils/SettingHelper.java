/*
 * Reads and writes the "setting" private SharedPreferences file, with overloads chosen by the
 * value type. It can also store any Serializable object as a Base64 string and read it back. Every
 * write commits synchronously on the calling thread.
 */
package com.privadex.demonstration.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地设置(SharedPreferences)
 */
public class SettingHelper {
	private static final String NAME = "setting";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The default value's type picks the overload; reading a key stored as another type throws
	 * ClassCastException.
	 */
	public static boolean getSharedPreferences(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static String getSharedPreferences(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static int getSharedPreferences(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static long getSharedPreferences(Context context, String key, long defaultValue) {
		return prefs(context).getLong(key, defaultValue);
	}

	public static void setEditor(Context context, String key, boolean value) {
		// commit blocks until the value is written to disk, and its success flag is discarded.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setEditor(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setEditor(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setEditor(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	/** 把可序列化的对象存成Base64字符串 */
	public static void saveSerializable(Context context, String key, Object object) {
		// If the object or anything it references is not Serializable, the exception is printed
		// and nothing is saved.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			// DEFAULT adds line breaks to the Base64 text; decoding with DEFAULT in
			// getSerializable accepts them.
			setEditor(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object getSerializable(Context context, String key) {
		// The cast selects the String overload, so a missing key comes back as null.
		String value = getSharedPreferences(context, key, (String) null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			// The caller must cast the result; a decode or class-loading failure also returns
			// null, which looks the same as a missing key.
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
