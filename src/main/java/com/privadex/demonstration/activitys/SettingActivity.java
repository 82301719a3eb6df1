/*
 * Settings screen in which the four rows and the logout button all go through one onClick that
 * switches on the view id. The rows open message settings, feedback or about screens, or clear the
 * cache directory. Logout calls MyApplication.logout with an EMCallBack. Only on success does it
 * close every activity tracked by AppManager, clear the stored share statistic, and start
 * MainActivity.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.AppManager;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.SettingUtility;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

public class SettingActivity extends Activity implements OnClickListener {
	private TextView tv_header_title;
	/**
	 * Reused by each navigation case of onClick.
	 */
	private Intent intent;
	private Button btLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);

		initView();
	}

	private void initView() {
		View view_header = findViewById(R.id.setting_header);
		initHeader(view_header);
		btLogout = (Button) findViewById(R.id.bt_logout);
		btLogout.setText("注销登录");
		findViewById(R.id.rl_messageSetting).setOnClickListener(this);
		findViewById(R.id.rl_cleanCache).setOnClickListener(this);
		findViewById(R.id.rl_giveAdvice).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		btLogout.setOnClickListener(this);
	}

	private void initHeader(View view) {
		tv_header_title = (TextView) view.findViewById(R.id.tv_header_title);
		tv_header_title.setText("设置");
		// The header's action button is hidden on this screen.
		view.findViewById(R.id.bt_header_action).setVisibility(View.GONE);
		// The back button is looked up on the activity, not within the header view passed in.
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SettingActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_messageSetting:
			intent = new Intent(this, SettingMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_cleanCache:
			// The toast appears only when the folder reads zero bytes afterwards. Otherwise the
			// tap gives no feedback.
			IhomeUtils.deleteFilesByDirectory(getCacheDir());
			if (IhomeUtils.getFolderSize(getCacheDir()) == 0) {
				ToastUtil.showToast(this, "缓存已清空");
			}
			break;
		case R.id.rl_giveAdvice:
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_logout:
			MyApplication.getInstance().logout(true, new EMCallBack() {

				@Override
				public void onSuccess() {
					// Every tracked activity is finished before MainActivity starts, so the new
					// screen is left as the only one.
					AppManager.getAppManager().finishAllActivity();
					
					resetInvitationCode();
					
					SettingActivity.this.finish();
					Intent intent = new Intent(SettingActivity.this,
							MainActivity.class);
					startActivity(intent);
				}

				@Override
				public void onProgress(int arg0, String arg1) {

				}

				// Logout errors and progress are ignored, so a failed logout leaves this screen as
				// it was with no message.
				@Override
				public void onError(int arg0, String arg1) {
				}
			});
			break;
		default:
			break;
		}
	}
	
	// 重置分享初始化邀请码
	private void resetInvitationCode(){
		// Stores an empty value only when something is set, which resets the saved share
		// statistic.
		if(!StringUtils.isEmpty(SettingUtility.getShareStatistic())){
			SettingUtility.setShareStatistic("");
		}		
	}
}
