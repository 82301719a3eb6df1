/*
 * Finishes the screen; it is public with a View parameter so layouts can bind it by name.
 */
package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 聊天相关页面的基类：标题栏返回键（android:onClick="back"）关闭页面
 */
public class BaseActivity extends FragmentActivity {
	public void back(View view) {
		finish();
	}
}
