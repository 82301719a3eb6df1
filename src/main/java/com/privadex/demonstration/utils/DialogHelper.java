/*
 * Creates a WaitDialog for the given activity with its message set, and returns it without showing
 * it.
 */
package com.privadex.demonstration.utils;

import android.app.Activity;

import com.privadex.demonstration.widget.WaitDialog;

public class DialogHelper {
	public static WaitDialog getWaitDialog(Activity activity, String message) {
		WaitDialog dialog = new WaitDialog(activity);
		dialog.setMessage(message);
		return dialog;
	}
}
