/*
 * Converts a dp length to whole pixels by the display density, rounded; 48 dp at 1.5 gives 72.
 */
package com.privadex.demonstration.utils;

import android.content.Context;

public class Utils {
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
