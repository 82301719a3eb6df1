/*
 * Keeps the application context in a static field; taking getApplicationContext means no activity
 * is kept alive by this field.
 */
package com.privadex.demonstration.utils;

import android.content.Context;

/**
 * 保存取资源用的Context
 */
public class Res {
	private static Context context;

	public static void init(Context context) {
		Res.context = context.getApplicationContext();
	}
}
