/*
 * Shows a static about page with the version name read from the application's package info; the
 * back view in the title bar finishes it.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title, the back view and the version text must be looked up after the layout is set,
		// or findViewById returns null.
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_header_title)).setText("关于我们");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_version)).setText("版本号：" + MyApplication.getInstance().getPackageInfo().versionName);
	}
}
