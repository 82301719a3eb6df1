/*
 * Shows the loan chosen earlier and posts an application once the user enters a name and a
 * well-formed mobile number. The bank name, amount, number of periods and repayment method all
 * come from intent extras. apply is bound from the layout, which is why it is public and takes a
 * View. The server answer is parsed as JSON. Its msg is toasted, and only code 0 closes the
 * screen.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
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
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 贷款申请：所选银行和贷款方案，填写申请人后提交 */
public class LoanApplicationActivity extends Activity {

	private LoanApplicationActivity activity = this;
	private EditText name;
	private EditText mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loanapplication);
		((TextView) findViewById(R.id.tv_header_title)).setText("贷款申请");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		name = (EditText) findViewById(R.id.et_name);
		mobile = (EditText) findViewById(R.id.et_mobile);
		((TextView) findViewById(R.id.tv_loan)).setText("贷款银行：" + getIntent().getStringExtra("bankName")
				+ "\n贷款金额：￥" + getIntent().getIntExtra("amount", 0)
				+ "\n贷款期限：" + getIntent().getIntExtra("deadline", 0) + "期"
				+ "\n还款方式：" + (getIntent().getIntExtra("repayment", 0) == 0 ? "等额本息" : "等额本金"));
	}

	/** 提交申请 */
	public void apply(View view) {
		// The blank check runs first, so an empty mobile gets the incomplete-info message instead
		// of the format message.
		if (StringUtils.isBlank(name.getText().toString()) || StringUtils.isBlank(mobile.getText().toString())) {
			ToastUtil.showToast(activity, getResources().getString(R.string.info_not_completed));
			return;
		}
		if (!StringUtils.isMobile(mobile.getText().toString())) {
			ToastUtil.showToast(activity, getResources().getString(R.string.tel_misformed));
			return;
		}
		String url = "https://server.example/app/loanApplication";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("propertyId", MyApplication.PROPERTY_ID);
		// The bank id and loan terms are the same extras shown on screen; a missing int extra is
		// sent as 0.
		params.put("bankId", getIntent().getStringExtra("bankId"));
		params.put("name", name.getText().toString().trim());
		params.put("mobile", mobile.getText().toString().trim());
		params.put("amount", getIntent().getIntExtra("amount", 0));
		params.put("deadline", getIntent().getIntExtra("deadline", 0));
		params.put("repayment", getIntent().getIntExtra("repayment", 0));
		CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					ToastUtil.showToast(activity, json.getString("msg"));
					// Any code other than 0 keeps the screen open, with the server's msg already
					// shown, so the user can change the input and try again.
					if (json.getInt("code") == 0) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(activity, "提交申请时出现问题，请稍后再试");
			}
		});
		VolleySingleton.getInstance(activity).addToRequestQueue(request);
	}
}
