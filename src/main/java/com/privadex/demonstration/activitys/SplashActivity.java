/*
 * Shows a splash screen while it posts the property id to the welcome endpoint. It then either
 * goes straight to the main screen or shows a remote image with a seconds countdown first. The
 * response, error and countdown paths all end in goToMainPage, which starts MainActivity and
 * finishes this one. The countdown runs on a Timer thread and reaches the UI only through the
 * handler field, which relays each tick and the final -1 message onto the main thread. The static
 * COUNTDOWNSEC holds the seconds left and is shared by the timer task, the handler messages and
 * the label.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private RelativeLayout mRlWelcomeContainer;
	private ImageView mIvDefaultWelcome;
	private ImageView mIvAdWelcome;
	private RelativeLayout mRlCountdownContainer;
	private TextView mTvCountdown;

	/**
	 * Static, so the value outlives this instance; showAdWelcome overwrites it with the server's
	 * runTime before counting down.
	 */
	private static int COUNTDOWNSEC = 1;
	private Timer timer;
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initData();
		initView();
	}

	private void initView() { // 初始化控件
		mRlWelcomeContainer = (RelativeLayout) findViewById(R.id.welcome_container);
		mIvDefaultWelcome = (ImageView) findViewById(R.id.default_welcome);
		mIvAdWelcome = (ImageView) findViewById(R.id.ad_welcome);
		mRlCountdownContainer = (RelativeLayout) findViewById(R.id.countdown_container);

		mTvCountdown = (TextView) findViewById(R.id.countdown);
		// Starts with the default label; the response listener replaces it with runTime.
		mTvCountdown.setText(COUNTDOWNSEC + "");

		mIvDefaultWelcome.setVisibility(View.VISIBLE);
		mIvAdWelcome.setVisibility(View.GONE);
		mRlCountdownContainer.setVisibility(View.GONE);
	}

	private void initData() { // 请求后台数据
		String url = "http://service.example/app/welcome";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		CustomStringRequest request = new CustomStringRequest(Method.POST, url, map, getListener(), getErrorListener());
		// The tag lets onDestroy cancel this request with cancelAll(this) if the screen closes
		// before the reply arrives.
		request.setTag(this);
		VolleySingleton.getInstance(this).addToRequestQueue(request);

	}

	private Listener<String> getListener() { // 成功的回调
		return new Listener<String>() {
			private JSONObject jObject;
			private String url;
			private int runTime;

			@Override
			public void onResponse(String response) {
				Log.i("TAG", "response : " + response);
				try { // 拿url判断
					jObject = new JSONObject(response);

					// Only a JSON object with a url key and a non-blank url leads to the image
					// path. A missing key, a blank url, malformed JSON or a missing runTime all
					// fall back to the main screen through showDefaultWelcome.
					if (jObject.has("url")) {
						// 设置广告连接
						// 设置展示的时间
						url = jObject.getString("url");
						runTime = jObject.getInt("runTime");
						mTvCountdown.setText(runTime + "");

						if (!StringUtils.isBlank(url)) {
							showAdWelcome(url, runTime);

						} else {
							showDefaultWelcome();
						}
					} else {
						showDefaultWelcome();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showDefaultWelcome();
				}
			}

		};
	}

	private ErrorListener getErrorListener() { // 请求失败的回调
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showDefaultWelcome();
			}
		};
	}

	private void showDefaultWelcome() { // 不展示广告,直接进入主界面

		Log.i("TAG", "==================showDefaultWelcome================");
		goToMainPage();
	}

	private void showAdWelcome(String url, int time) { // 加载远程启动图并开始倒计时

		// For example, runTime 3 gives ticks showing 2, 1 and 0 about one second apart, then the
		// -1 message opens the main screen after roughly three seconds.
		COUNTDOWNSEC = time; // 设置过渡页面的展示时间
		mIvDefaultWelcome.setVisibility(View.GONE); // 设置控件的显示,隐藏
		mIvAdWelcome.setVisibility(View.VISIBLE);
		Glide.with(this).load(url).into(mIvAdWelcome); // 加载图片
		mRlCountdownContainer.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAni = new AlphaAnimation(0f, 1f); // 显示的动画
		alphaAni.setDuration(1000);
		// Fades the whole welcome container in over one second while the image loads.
		mRlWelcomeContainer.startAnimation(alphaAni);
		countdown();

	}

	private void countdown() { // 倒计时关闭启动页
		Log.i("TAG", "========= countdown ==========");
		// A daemon timer thread, so it cannot keep the process alive; it is also cancelled in
		// onDestroy and after the last tick.
		timer = new Timer(true);
		final TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Log.i("TAG", "========= run " + COUNTDOWNSEC + " ==========");
				// Each tick decrements first and then posts the new value, so the label never
				// shows the starting number again.
				COUNTDOWNSEC--;
				Message message = new Message();
				message.obj = COUNTDOWNSEC;
				handler.sendMessage(message);
				if (COUNTDOWNSEC <= 0) {
					Message emptyMsg = new Message();
					emptyMsg.obj = COUNTDOWNSEC;
					// A what of -1 is the handler's signal to leave; tick messages carry the
					// default what of 0 and the count in obj.
					handler.sendEmptyMessage(-1);
					timer.cancel();
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				timer.schedule(task, 1000, 1000);
			}
		}).start();
	}

	private void goToMainPage() { // 跳转到主界面
		Log.i("TAG", "goToMainPage");
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleySingleton.getInstance(this).getRequestQueue().cancelAll(this);
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it binds to the main looper
	 * and handleMessage may touch views.
	 */
	private Handler handler = new Handler() { // 消息处理handler
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) { // 当消息是-1时,关闭启动页
				Log.i("TAG", "====== msg.what " + msg.what);
				goToMainPage();
			} else { // 当消息不是-1时,改变显示的时间
				int countdown = (Integer) msg.obj;
				mTvCountdown.setText(countdown + "");
			}

		};
	};

}
