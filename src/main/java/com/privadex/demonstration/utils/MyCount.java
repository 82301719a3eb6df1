/*
 * Runs a countdown on a verification-code button or text view: each tick disables it, greys it and
 * shows the seconds left, and onFinish re-enables it with the main colour and the prompt to get a
 * code.
 */
package com.privadex.demonstration.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.privadex.demonstration.R;

public class MyCount extends CountDownTimer {
	private Button btnCode;
	private TextView tvCode;
	private Context context;
	public MyCount(long millisInFuture, long countDownInterval, Button btnCode, Context context) {
		super(millisInFuture, countDownInterval);
		this.btnCode = btnCode;
		this.context = context;
	}
	public MyCount(long millisInFuture, long countDownInterval,TextView tvCode, Context context) {
		super(millisInFuture, countDownInterval);
		this.tvCode = tvCode;
		this.context = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Log.i("TAG", "ticking");
		// Each constructor sets only one of the two views, so the button branch wins when both
		// exist; the seconds shown use integer division, so 59,800 ms left reads 59.
		if(btnCode != null){
			btnCode.setEnabled(false);
			btnCode.setTextColor(context.getResources().getColor(R.color.light_title));
			btnCode.setText("重新获取"+millisUntilFinished / 1000 + "秒");
		}else if (tvCode != null) {
			tvCode.setEnabled(false);
			tvCode.setTextColor(context.getResources().getColor(R.color.light_title));
			tvCode.setText("重新获取"+millisUntilFinished / 1000 + "秒");
		}
	}
	@Override
	public void onFinish() {
		// Re-enabling the view here is what lets the user request a code again.
		if(btnCode != null){
			btnCode.setEnabled(true);
			btnCode.setTextColor(context.getResources().getColor(R.color.main_title));
			btnCode.setText("获取验证码");
		}else if (tvCode != null) {
			tvCode.setEnabled(true);
			tvCode.setTextColor(context.getResources().getColor(R.color.main_title));
			tvCode.setText("获取验证码");
		}
	}
}
