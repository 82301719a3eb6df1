// Stand-in for the Baidu push SDK (not on any registry here): the ways PushManager.startWork logs in.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
