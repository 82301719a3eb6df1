/*
 * Edits a group description and hands it back to the caller: the description extra fills the
 * field, and the system back key returns the current text, or the field's hint if it is empty,
 * under the same key with RESULT_OK.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.privadex.demonstration.R;

/**
 * 群简介
 * 
 *
 */
public class GroupDescActivity extends Activity {
	
	private String description;
	private EditText et_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_desc);
		
		description = getIntent().getStringExtra("description");
		
		initHeader();
		initView();
	}
	
	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_header_title)).setText("群简介");
	}
	
	private void initView() {
		et_desc = (EditText) findViewById(R.id.et_groupDesc);
		et_desc.setText(description);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Only the back key returns data; the header arrow just calls finish, so the caller gets
		// the default canceled result and no description.
		if (!TextUtils.isEmpty(et_desc.getText().toString())) {
			intent.putExtra("description", et_desc.getText().toString());
		} else {
			intent.putExtra("description", et_desc.getHint().toString());
		}
		setResult(RESULT_OK, intent);
		
		finish();
	}

}
