/*
 * Static helpers: screen width, a check on the active network's type, image bounds and sample-size
 * maths, the file path of a media Uri, and resource lookup by name.
 */
package com.privadex.demonstration.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Util {
	public static int getDisplayMetricsWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network, when it is not connected, or when it is not of
		// the requested type.
		return info != null && info.isConnected() && info.getType() == type;
	}

	/** 移动网络 */
	public static boolean isWapConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/** 按最长边不超过maxSize读出缩略图 */
	public static Bitmap createImageThumbnail(Context context, String path, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// outWidth stays at or below zero when the file cannot be decoded, and that case is
		// reported as an IOException.
		if (options.outWidth <= 0) {
			throw new IOException("not an image: " + path);
		}
		options.inSampleSize = 1;
		// The sample doubles until the longer side fits. Example: a 4000×3000 image with maxSize
		// 1000 gives 4000/1 and 4000/2 over the limit and 4000/4 = 1000 not over, so the sample is
		// 4 and the result is about 1000×750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 图库或相机返回的Uri对应的文件路径 */
	public static String getImagePath(Uri uri, Activity context) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Returns null when the Uri matches no row.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Finds the largest power of two that keeps both sides at or above the request. Example:
		// 2000×1500 asked for 500×500 gives 1000×750 at sample 2, which passes, and 500×375 at
		// sample 4, which fails, so the result is 2.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options) {
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static int getResourceId(Context context, String name, String defType) {
		// Returns 0 when the app package has no resource of that name and type.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}
}
