/*
 * Edits a group name and hands it back to the caller: the groupName extra fills the field, and the
 * system back key returns the current text, or the field's hint if it is empty, under the same key
 * with RESULT_OK.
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
 * 群名称
 *
 */
public class GroupNameActivity extends Activity {
	
	private String groupName;
	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		
		groupName = getIntent().getStringExtra("groupName");
		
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
		((TextView) findViewById(R.id.tv_header_title)).setText("群名称");
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_groupName);
		et_name.setText(groupName);
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Only the back key returns data; the header arrow just calls finish, so the caller gets
		// the default canceled result and no name.
		if (!TextUtils.isEmpty(et_name.getText().toString())) {
			intent.putExtra("groupName", et_name.getText().toString());
		} else {
			intent.putExtra("groupName", et_name.getHint().toString());
		}
		setResult(RESULT_OK, intent);
		
		finish();
	}

}
