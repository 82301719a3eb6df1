/*
 * Lets the user type feedback and post it together with the property id. Blank input is stopped
 * with a toast before any request is made. While the request runs, a ProgressFragment dialog is
 * shown. On success the dialog is dismissed, the user is thanked and the screen closes. On error
 * the dialog is dismissed and the text stays, so the user can retry. The response body is not
 * read: any successful answer counts as submitted.
 */
package com.privadex.demonstration.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends FragmentActivity implements View.OnClickListener {

	private EditText mEtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.tv_header_title)).setText("意见反馈");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		mEtContent = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_submit:
			submit();
			break;
		}
	}

	private void submit() {
		// Input is trimmed first, so input made only of spaces counts as empty.
		String content = mEtContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(this, "请输入反馈内容");
			return;
		}
		final ProgressFragment progress = ProgressFragment.newInstance();
		// The message must be set before show(), because onCreateDialog reads the field when it
		// builds the dialog.
		progress.setMessage("正在提交");
		progress.show(getSupportFragmentManager(), "PROGRESS");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		map.put("content", content);
		CustomStringRequest request = new CustomStringRequest(Request.Method.POST, "http://cloud.example/app/feedback",
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dialog is dismissed before finish(), so it is not left attached to a
						// closing activity.
						progress.dismiss();
						ToastUtil.showToast(FeedbackActivity.this, "提交成功，感谢您的反馈");
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.dismiss();
						ToastUtil.showToast(FeedbackActivity.this, "提交失败");
					}
				});
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}

	/** 加载中的进度框 */
	public static class ProgressFragment extends DialogFragment {
		/**
		 * Held in a plain field rather than in the fragment arguments, so it is read only from
		 * this instance.
		 */
		private String message;

		public static ProgressFragment newInstance() {
			return new ProgressFragment();
		}

		public void setMessage(String message) {
			this.message = message;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage(message);
			return dialog;
		}
	}
}
