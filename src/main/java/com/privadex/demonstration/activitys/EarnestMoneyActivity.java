/*
 * Collects a deposit amount and passes it to Billing.pay, then reports success or an unfinished
 * payment in a toast.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.billing.Billing;
import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

/** 定金支付界面 */
public class EarnestMoneyActivity extends Activity {

	private EditText amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earnestmoney);
		((TextView) findViewById(R.id.tv_header_title)).setText("定金");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		amount = (EditText) findViewById(R.id.et_amount);
	}

	/** 支付定金 */
	public void pay(View view) {
		String text = amount.getText().toString().trim();
		if (!StringUtils.isNumeric(text) || Integer.parseInt(text) <= 0) {
			ToastUtil.showToast(this, "请输入定金金额");
		} else if (Billing.pay("定金", Integer.parseInt(text))) {
			ToastUtil.showToast(this, "定金支付成功");
			finish();
		} else {
			ToastUtil.showToast(this, "支付未完成");
		}
	}
}
