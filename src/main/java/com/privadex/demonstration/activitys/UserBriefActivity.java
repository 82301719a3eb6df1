/*
 * Fetches a user's profile by the id passed in the starting intent and shows it once the request
 * succeeds. A loading layout covers the screen while the request is pending, is hidden on success
 * and switches to a network-error state on failure. initView runs only after a successful
 * response, because it reads userInfo. From the profile the user can open that person's published
 * messages or the send-verification screen, and returning from the latter closes this screen.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户简介
 */
public class UserBriefActivity extends Activity {

	private long id;
	private UserBean userInfo;
	private EmptyLayout el_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_brief);
		el_loading=(EmptyLayout) findViewById(R.id.el_loading);
		getData();
		initHeader();
	}

	private void getData() {
		el_loading.setErrorType(EmptyLayout.NETWORK_LOADING);// 加载中
		// A missing extra gives -1, which is still sent; the server's reply code then decides the
		// outcome.
		id = this.getIntent().getLongExtra("id", -1);
		String url = "http://service.example/app/getUserInfo";
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("id", id);
		GsonRequest<TempUserList> gRequest = new GsonRequest<UserBriefActivity.TempUserList>(Method.POST, url, TempUserList.class, map, getListner(), getErrorLostenrer());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}

	private Listener<TempUserList> getListner() {// 请求成功回调
		return new Listener<UserBriefActivity.TempUserList>() {

			@Override
			public void onResponse(TempUserList response) {
				// Any non-zero code is treated as an unknown user: a toast is shown and the screen
				// closes before userInfo is read.
				if(response.getCode()!=0){
					ToastUtil.showToast(UserBriefActivity.this, "找不到该用户");
					finish();
					return;
				}
				userInfo=response.getUserInfo();
				el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);// 隐藏加载布局
				initView();
			}
		};
	}

	private ErrorListener getErrorLostenrer() {// 请求失败回调
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		};
	}

	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		ImageView civ_avatar = (ImageView) findViewById(R.id.civ_user_portrait);// 头像
		TextView tv_name = (TextView) findViewById(R.id.tv_user_title);//名字
		RelativeLayout rl_publish = (RelativeLayout) findViewById(R.id.rl_user_publish);//他发布的消息
		TextView tv_signature = (TextView) findViewById(R.id.tv_signature);//简介
		TextView tv_points = (TextView) findViewById(R.id.tv_me_points);//积分
		TextView tv_level = (TextView) findViewById(R.id.tv_me_level);//等级

		if (userInfo.getHeadUrl() != null && !userInfo.getHeadUrl().equals(""))//图像是否为空
			Glide.with(this).load(userInfo.getHeadUrl()).into(civ_avatar);
		else
			civ_avatar.setImageResource(R.drawable.touxiang);//使用默认图像

		tv_name.setText(userInfo.getName());//设置名字

		// With no signature, the text view keeps whatever its layout defines.
		if (userInfo.getSign() != null && !userInfo.getSign().equals(""))
			tv_signature.setText(userInfo.getSign());//设置简介

		Long totalScore = userInfo.getTotalScore();
		String level = userInfo.getLevel();
		if (level == null || level.equals(""))//判断等级是否为空
			level = "无";
		// Null or values below 1 display as 0; for example, -5 shows as 积分 ：0 and 12 shows as 积分
		// ：12.
		if (totalScore == null || totalScore < 1)//判断积分是否为空或小于1
			totalScore = 0l;

		tv_points.setText("积分 ："+totalScore);//设置积分
		tv_level.setText("等级："+level);//设置等级

		rl_publish.setOnClickListener(new OnClickListener() {//点击事件

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserBriefActivity.this, MyPublishActivity.class);//实例化意图
				// The profile id arrives as a String and must parse as a long, otherwise parseLong
				// throws NumberFormatException when the row is tapped.
				intent.putExtra("userId", Long.parseLong(userInfo.getId()));//传入id
				intent.putExtra("flag", 1);
				startActivity(intent);//跳转页面;
			}
		});

		Button bt_join = (Button) findViewById(R.id.bt_join);
		bt_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserBriefActivity.this, SendVerifyMessageActivity.class);
				intent.putExtra("id", id);
				// Request code 1 identifies this launch in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes on any result code, so backing out of the verification screen also closes this
		// profile.
		if (requestCode == 1) {//从发送验证消息页返回
			finish();//关闭界面
		}
	}

	/**
	 * Gson target for the response; the profile is read from the userInfo key and the status code
	 * through MsgBean's getCode.
	 */
	class TempUserList extends MsgBean {
		UserBean userInfo;

		public UserBean getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserBean userInfo) {
			this.userInfo = userInfo;
		}

	}
}
