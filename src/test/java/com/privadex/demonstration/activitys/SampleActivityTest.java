/*
 * Opens the date and time dialog from SampleActivity's button, sets a date and a time in its
 * pickers, and checks the toast that the positive button produces. find walks the dialog's view
 * tree to reach each picker.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {
	/**
	 * Depth-first in child order: returns the view itself if it is of the given type, otherwise
	 * the first match among its descendants, or null if there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void showsTheChosenDateAndTime() throws Exception {
		SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
		sample.findViewById(R.id.button).performClick();
		Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View content = picker.getWindow().getDecorView();
		// DatePicker months count from 0, so month 5 is June, shown as 06 in the toast.
		find(content, DatePicker.class).updateDate(2016, 5, 18);
		// setHour takes 24-hour time; 14 appears as PM 02 in the expected text.
		find(content, TimePicker.class).setHour(14);
		find(content, TimePicker.class).setMinute(30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("2016/06/18 PM 02:30", ShadowToast.getTextOfLatestToast());
	}
}
