/*
 * Keeps one shared, eagerly created registry of open activities so that all of them can be closed
 * in a single call.
 */
package com.privadex.demonstration.application;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的Activity(由BaseActivity登记)
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Activities that are already finishing are skipped. The stack is then cleared, so no
		// finished activity stays referenced here.
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
