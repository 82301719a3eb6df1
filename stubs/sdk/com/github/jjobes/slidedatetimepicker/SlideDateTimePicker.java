// Replacement for jjobes' SlideDateTimePicker (not on any registry here): a dialog with a date picker and a time
// picker, set to the initial date; "OK" reports the chosen date and time to the listener, "Cancel" the cancel.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The Builder fills in a single picker instance, and show() hands that instance to a new dialog
 * fragment, which reads the initial date and later calls the listener. Unlike the library's
 * sliding tabbed dialog, this stub stacks a plain DatePicker and TimePicker in an AlertDialog.
 */
public class SlideDateTimePicker {
	private final FragmentManager fragmentManager;
	private SlideDateTimeListener listener;
	private Date initialDate;

	private SlideDateTimePicker(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void show() {
		PickerDialogFragment fragment = new PickerDialogFragment();
		fragment.picker = this;
		fragment.show(fragmentManager, "slideDateTimePicker");
	}

	public static class Builder {
		private final SlideDateTimePicker picker;

		public Builder(FragmentManager fragmentManager) {
			picker = new SlideDateTimePicker(fragmentManager);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			picker.initialDate = initialDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return picker;
		}
	}

	public static class PickerDialogFragment extends DialogFragment {
		SlideDateTimePicker picker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(picker.initialDate);
			final DatePicker datePicker = new DatePicker(getActivity());
			datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			final TimePicker timePicker = new TimePicker(getActivity());
			timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(calendar.get(Calendar.MINUTE));
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(datePicker);
			layout.addView(timePicker);
			return new AlertDialog.Builder(getActivity()).setView(layout)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getHour(), timePicker.getMinute(), 0);
							picker.listener.onDateTimeSet(calendar.getTime());
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							picker.listener.onDateTimeCancel();
						}
					}).create();
		}
	}
}
