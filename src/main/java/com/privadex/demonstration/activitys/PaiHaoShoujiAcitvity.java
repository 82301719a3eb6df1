/*
 * Collects a phone number and hands it back to the screen that started this one. On confirm, save
 * checks the text with StringUtils.isMobile. A bad number shows the tel_misformed string as a
 * toast and leaves the screen open. A good number goes into the result intent under
 * PaiHaoActivity.MOBILE with RESULT_OK, and the activity finishes. The back button finishes
 * without setting a result.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

public class PaiHaoShoujiAcitvity extends Activity {

	private EditText shouji;

	/**
	 * Lets the anonymous listeners reach this activity for the toast context.
	 */
	private PaiHaoShoujiAcitvity activty = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihaoshouji);
		initTitle();
		initView();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header_title)).setText("取号手机");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		shouji = (EditText) findViewById(R.id.et_paihao_shouji);
		findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public void save() {
		// The text is not trimmed here, so surrounding spaces are both checked and returned
		// exactly as typed.
		if (!StringUtils.isMobile(shouji.getText().toString())) {
			ToastUtil.showToast(activty,
					getResources().getString(R.string.tel_misformed));
		} else {
			String mobile = shouji.getText().toString();
			// The caller reads the number under PaiHaoActivity.MOBILE from the intent it receives
			// in onActivityResult.
			setResult(Activity.RESULT_OK,
					new Intent().putExtra(PaiHaoActivity.MOBILE, mobile));
			finish();
		}
	}
}
