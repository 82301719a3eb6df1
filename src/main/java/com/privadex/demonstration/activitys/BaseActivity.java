/*
 * Registers each subclass instance with AppManager once it is created, and unregisters it on
 * destroy before the framework teardown, so the manager's set follows the activity lifecycle.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.privadex.demonstration.application.AppManager;

/**
 * 应用中Activity的基类：登记到AppManager，以便退出或重新登录时全部关闭
 */
public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
