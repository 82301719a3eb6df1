/*
 * A waiting dialog with no title and a text message, which a tap outside does not close.
 */
package com.privadex.demonstration.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.privadex.demonstration.R;

/**
 * 等待对话框
 */
public class WaitDialog extends Dialog {
	private TextView message;

	public WaitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wait);
		setCanceledOnTouchOutside(false);
		message = (TextView) findViewById(R.id.waiting_tv);
	}

	public void setMessage(String msg) {
		// Works before or after show, since the text view exists from construction.
		message.setText(msg);
	}
}
