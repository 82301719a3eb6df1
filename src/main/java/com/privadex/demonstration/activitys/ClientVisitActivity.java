/*
 * Records a customer visit for the customer id passed in the intent. The page opens with the
 * current time shown, then collects building, room, an intention choice and a memo. save checks
 * the required fields and posts them with the signed-in user and fixed record codes. On success
 * the activity finishes with RESULT_OK. On failure it stays open so the user can try again.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户到访页面
 * 
 */
public class ClientVisitActivity extends FragmentActivity {

	private ClientVisitActivity activity = this;
	private TextView visitTime;
	private EditText mEtVisitBuilding, mEtVisitRoom;
	private RadioGroup mRgIntention;
	private EditText mMemo;
	/**
	 * Taken once when the views are set up; this value is both shown and sent, so the visit time
	 * is when the page opened, not when it was saved.
	 */
	private long time;
	private ProgressBar progress;
	/**
	 * Defaults to 0 when the intent has no "id" extra.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientvisit);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		visitTime = (TextView) findViewById(R.id.visitTime);
		mEtVisitBuilding = (EditText) findViewById(R.id.visitBuilding);
		mEtVisitRoom = (EditText) findViewById(R.id.visitRoom);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		time = System.currentTimeMillis();
		visitTime.setText(format.format(new Date(time)));

		mRgIntention = (RadioGroup) findViewById(R.id.intention);
		mMemo = (EditText) findViewById(R.id.memo);
		progress = (ProgressBar) findViewById(R.id.progress);
	}

	private void initData() {
		id = getIntent().getLongExtra("id", 0);
	}

	public void save(View view) {
		// The spinner shows before validation, so the invalid path has to hide it again.
		showLoading(true);
		String visitBuilding = mEtVisitBuilding.getText().toString();
		String visitRoom = mEtVisitRoom.getText().toString();
		// getCheckedRadioButtonId gives -1 when no button is checked, so <= 0 catches a missing
		// intention.
		if (TextUtils.isEmpty(visitBuilding) || TextUtils.isEmpty(visitRoom)
				|| mRgIntention.getCheckedRadioButtonId() <= 0) {
			ToastUtil.showToast(this, "请填完整信息");
			showLoading(false);
		} else {
			UserBean user = MyApplication.getInstance().getUserBean();
			String url = "http://cloud.example/app/custRecord";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("custId", id);
			// Fixed codes sent as strings alongside the entered data.
			params.put("recordType", "2");
			params.put("followCustId", user.getId());
			params.put("followCustName", user.getName());
			params.put("remark", mMemo.getText().toString());
			params.put("visitWay", "2");
			params.put("visitType", "1");
			// Only the yes and no buttons map to a custStage value; any other checked id sends no
			// custStage.
			switch (mRgIntention.getCheckedRadioButtonId()) {
			case R.id.yes:
				params.put("custStage", "1");
				break;
			case R.id.no:
				params.put("custStage", "2");
				break;
			default:
				break;
			}
			params.put("visitBuilding", visitBuilding);
			params.put("visitRoom", visitRoom);
			// Sent as epoch milliseconds, not in the formatted text shown on screen.
			params.put("visitTime", time);

			CustomStringRequest req = new CustomStringRequest(
					Request.Method.POST, url, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							showLoading(false);
							// The result is set before finish so that the caller receives
							// RESULT_OK.
							setResult(RESULT_OK);
							finish();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showLoading(false);
							ToastUtil.showToast(activity, "提交失败");
						}
					});
			VolleySingleton.getInstance(this).addToRequestQueue(req);
		}
	}

	private void showLoading(boolean b) {
		if (b) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}
	}
}
