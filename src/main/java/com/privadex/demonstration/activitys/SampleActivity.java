/*
 * Shows SlideDateTimePicker in use. A button opens the picker preset to the current time, and the
 * shared listener receives either the chosen Date or a cancel. A chosen Date is formatted with
 * mFormatter, logged and shown in a toast; a cancel only shows a toast.
 */
package com.privadex.demonstration.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.privadex.demonstration.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sample Activity that demonstrates the SlideDateTimePicker
 */

@SuppressLint("SimpleDateFormat")
public class SampleActivity extends FragmentActivity {

	private Button mButton;

	/**
	 * The pattern gives year/month/day, then the AM/PM marker, then the 12-hour hour and the
	 * minutes; the marker text follows the default locale.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd aa hh:mm");

	/**
	 * One listener instance is reused by every picker built in onClick.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			Log.i("TAG","time="+mFormatter.format(date));
			Toast.makeText(SampleActivity.this,
					mFormatter.format(date), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDateTimeCancel() {
			Toast.makeText(SampleActivity.this,
					"Canceled", Toast.LENGTH_SHORT).show();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample);
		mButton = (Button) findViewById(R.id.button);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a new picker that starts at the current date and time.
				new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(listener)
						.setInitialDate(new Date())
						.build()
						.show();
			}
		});
	}

}
