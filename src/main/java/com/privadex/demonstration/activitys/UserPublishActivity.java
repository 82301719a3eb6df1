/*
 * Shows the name, avatar and signature of the UserBean passed as a Parcelable in the userInfo
 * extra, with a back button that closes the screen.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.widget.CircularImageViewHome;

public class UserPublishActivity extends Activity{

	private UserBean user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_publish);
		getData();
		initView();
	}

	private void getData() {
		// getData must run before initView; if the extra is missing, user is null and initView
		// fails when it reads the name.
		user = getIntent().getParcelableExtra("userInfo");
	}

	private void initView() {
		findViewById(R.id.iv_user_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_user_title);
		CircularImageViewHome civ_portrait = (CircularImageViewHome) findViewById(R.id.civ_user_portrait);
		TextView tv_signature = (TextView) findViewById(R.id.tv_user_detail);
		
		tv_title.setText(user.getName());
		Glide.with(this).load(user.getHeadUrl()).into(civ_portrait);
		tv_signature.setText(user.getSign());
	}


}
