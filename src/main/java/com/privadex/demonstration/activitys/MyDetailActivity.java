/*
 * Shows the logged-in salesman's profile and album count, and opens album management for that
 * user's id. Everything is read in onResume, so after returning from the album screen the count
 * reflects any changes.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.widget.CircularImageViewHome;

/**
 * 我的资料：销售顾问的信息和相册入口
 */
public class MyDetailActivity extends Activity implements View.OnClickListener {
	private UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_detail);
		((TextView) findViewById(R.id.tv_header_title)).setText("我的资料");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_album).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 相册修改后重新读取
		user = MyApplication.getInstance().getUserBean();
		Glide.with(this).load(user.getHeadUrl()).placeholder(R.drawable.touxiang)
				.into((CircularImageViewHome) findViewById(R.id.iv_portrait));
		((TextView) findViewById(R.id.tv_name)).setText("姓名：" + user.getName());
		((TextView) findViewById(R.id.tv_position)).setText("职位：" + user.getPosition());
		((TextView) findViewById(R.id.tv_mobile)).setText("手机：" + user.getMobile());
		((TextView) findViewById(R.id.tv_sign)).setText("签名：" + user.getSign());
		// A null image list counts as zero; three images show a count of 3.
		int count = user.getImages() == null ? 0 : user.getImages().size();
		((TextView) findViewById(R.id.tv_album)).setText("我的相册（" + count + "张）");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_album:
			// Uses the user read in the latest onResume, which has always run before any click.
			startActivity(new Intent(this, AlbumManageActivity.class).putExtra("saleId", user.getId()));
			break;
		}
	}
}
