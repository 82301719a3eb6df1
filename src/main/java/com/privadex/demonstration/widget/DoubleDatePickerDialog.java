/*
 * An alert dialog holding a spinner-style DatePicker, with the option of hiding the day column so
 * only year and month are chosen. Pressing confirm passes the picked date to the listener; cancel
 * only closes the dialog.
 */
package com.privadex.demonstration.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 选择日期的对话框，可隐藏“日”只选年月
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
	}

	private DatePicker datePicker;
	private OnDateSetListener listener;

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		this.listener = listener;
		datePicker = new DatePicker(context);
		datePicker.setCalendarViewShown(false);
		// No change listener is set here, since the date is read only on confirm.
		datePicker.init(year, monthOfYear, dayOfMonth, null);
		// The day spinner is found by the platform's internal id; if that lookup fails, the day
		// stays visible even when hiding was asked for.
		View day = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (!isDayVisible && day != null) {
			day.setVisibility(View.GONE);
		}
		setView(datePicker);
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			// Months are zero-based, as DatePicker gives them; the listener must not be null, or
			// confirm throws.
			listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		}
	}
}
