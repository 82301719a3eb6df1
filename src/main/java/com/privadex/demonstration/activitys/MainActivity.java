/*
 * Hosts three bottom tabs that swap fragments in main_content, and starts the push service once
 * created. The fragments are built with the activity and reused on each switch. A static field
 * exposes the live instance, and getMessageFragment lets outside code reach the message tab.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.fragment.HomeFragment;
import com.privadex.demonstration.fragment.MeFragment;
import com.privadex.demonstration.fragment.MessageFragment;
import com.privadex.demonstration.utils.UiHelpe;

/**
 * 主界面：底部的首页、消息、我的三个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static MainActivity activity;

	private TextView[] tabs;
	private MessageFragment messageFragment = new MessageFragment();
	private Fragment[] fragments = { HomeFragment.newInstance(), messageFragment, MeFragment.newInstance() };
	/**
	 * -1 matches no tab, so the first showTab(0) always runs.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity = this;
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home),
				(TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_me) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
		// 启动百度推送，绑定成功后由BaiduPushReceiver上传设备
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, "BAIDU_PUSH_API_KEY");
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// The third tab needs a logged-in user; without one, the login screen opens and the
			// current tab stays.
			if (tabs[i] == v && i == 2 && MyApplication.getInstance().getUserBean() == null) {
				// 我的：需要先登录
				UiHelpe.showLoginActivity(this);
			} else if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Tapping the tab already shown again does nothing, which avoids a needless fragment
		// replace.
		if (index == current) {
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		if (fragments[index] != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[index]).commit();
		}
		current = index;
	}

	public MessageFragment getMessageFragment() {
		return messageFragment;
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if no newer instance has replaced this one.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
}
