/*
 * Shows the earnest money screen with a title and back button; next opens EarnestMoneyActivity.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privadex.demonstration.R;

/** 定金收据验证界面 */
public class EarnestMoneyVerifyActivity extends Activity {
	
	private EarnestMoneyVerifyActivity activity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earnestmoneyverify);
		initTitle();
	}
	
	//设置标题
	private void initTitle() {
		((TextView) findViewById(R.id.tv_header_title)).setText("定金");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** 下一步 */
	public void next(View view){
		// Started without a request code and without finishing, so back returns to this screen.
		startActivity(new Intent(activity, EarnestMoneyActivity.class));
	}
}
