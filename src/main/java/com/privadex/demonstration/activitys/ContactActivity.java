/*
 * Hosts a dialpad fragment and a contact-list fragment in one container and switches between them
 * with two header tabs. init adds both fragments once and shows the dialpad. Each tab click then
 * shows one fragment and hides the other, and updates both tabs' selected state and text color to
 * match.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.fragment.ContactListFragment;
import com.privadex.demonstration.fragment.DialpadFragment;

/**
 * 应急电话页面
 * 
 */
public class ContactActivity extends FragmentActivity {
	private DialpadFragment dialpadFragment;
	private ContactListFragment contactFragment;
	private FragmentManager fManager;
	private FragmentTransaction transaction;
	
	private TextView tvOptionLeft, tvOptionRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 两个Fragment由init()新建，不恢复旧的，免得页面重建后叠在一起
		super.onCreate(null);
		setContentView(R.layout.activity_contact_home);
		tvOptionLeft = (TextView) findViewById(R.id.tv_option_left);
		tvOptionRight = (TextView) findViewById(R.id.tv_option_right);
		
		// 切换拨号盘与联系人
		tvOptionLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tvOptionRight.setSelected(false);
				tvOptionLeft.setSelected(true);
				tvOptionLeft.setTextColor(getResources().getColor(R.color.main_title));
				tvOptionRight.setTextColor(getResources().getColor(R.color.white));
				
				// A committed transaction cannot be reused, so each switch begins a new one.
				transaction = fManager.beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.show(dialpadFragment);
				transaction.hide(contactFragment);
				transaction.commit();
			}

		});
		
		tvOptionRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvOptionRight.setSelected(true);
				tvOptionLeft.setSelected(false);
				tvOptionLeft.setTextColor(getResources().getColor(R.color.white));
				tvOptionRight.setTextColor(getResources().getColor(R.color.main_title));
				
				transaction = fManager.beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.show(contactFragment);
				transaction.hide(dialpadFragment);
				transaction.commit();
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs last in onCreate, so fManager and both fragments exist before any tab click can use
		// them.
		init();
	}

	private void init(){
		dialpadFragment = new DialpadFragment();
		contactFragment = new ContactListFragment();
		fManager = getSupportFragmentManager();
		transaction = fManager.beginTransaction();
		// Both fragments go into the same container and are shown or hidden, not replaced, so each
		// keeps its own state when the user switches tabs.
		transaction.add(R.id.fl_contact, dialpadFragment);
		transaction.add(R.id.fl_contact, contactFragment);
		transaction.show(dialpadFragment).hide(contactFragment);
		// commitAllowingStateLoss commits even if the activity state has already been saved,
		// instead of throwing.
		transaction.commitAllowingStateLoss();
		// 默认应急电话
		tvOptionRight.setSelected(false);
		tvOptionLeft.setSelected(true);
		tvOptionLeft.setTextColor(getResources().getColor(R.color.main_title));
		tvOptionRight.setTextColor(getResources().getColor(R.color.white));
	}
}
