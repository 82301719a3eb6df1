/*
 * Writes a bitmap as a JPEG at quality 90 into an images folder in the app's external cache
 * directory. Returns the file path, or null when compression or writing fails.
 */
package com.privadex.demonstration.utils;

import android.graphics.Bitmap;

import com.privadex.demonstration.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/** 把图片存成JPEG，返回文件路径；失败时返回null */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		File dir = new File(MyApplication.applicationContext.getExternalCacheDir(), "images");
		// mkdirs does nothing when the folder exists, and its result is ignored; a real failure
		// shows up as an IOException when the file is opened.
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					return null;
				}
			} finally {
				// The stream is closed here even when compress returns false.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
