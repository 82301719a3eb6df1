/*
 * Collects a group name, a description and a member list by opening a child screen for each with
 * its own request code, then creates a public group on a background thread. Each result updates
 * both the stored value and its label. Creation needs only a name; the description may stay null
 * and the members an empty array.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.ToastUtil;

/**
 * 新建群组：填写群名称、群简介，选择群成员后创建
 */
public class NewGroupActivity extends Activity implements View.OnClickListener {
	private static final int REQUEST_NAME = 1;
	private static final int REQUEST_DESC = 2;
	private static final int REQUEST_MEMBERS = 3;

	private TextView tv_name;
	private TextView tv_desc;
	private TextView tv_members;
	private String groupName;
	private String description;
	/**
	 * Starts empty, so creating a group without picking members still passes an array.
	 */
	private String[] members = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_header_title)).setText("新建群组");
		Button bt_create = (Button) findViewById(R.id.bt_header_action);
		bt_create.setText("创建");
		bt_create.setVisibility(View.VISIBLE);
		bt_create.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_group_name);
		tv_desc = (TextView) findViewById(R.id.tv_group_desc);
		tv_members = (TextView) findViewById(R.id.tv_group_members);
		findViewById(R.id.rl_group_name).setOnClickListener(this);
		findViewById(R.id.rl_group_desc).setOnClickListener(this);
		findViewById(R.id.rl_group_members).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_header_action:
			createGroup();
			break;
		case R.id.rl_group_name:
			// The current value is passed in so the editor opens prefilled.
			startActivityForResult(new Intent(this, GroupNameActivity.class).putExtra("groupName", groupName), REQUEST_NAME);
			break;
		case R.id.rl_group_desc:
			startActivityForResult(new Intent(this, GroupDescActivity.class).putExtra("description", description), REQUEST_DESC);
			break;
		case R.id.rl_group_members:
			startActivityForResult(new Intent(this, GroupPickContactsActivity.class).putExtra("flag", GroupPickContactsActivity.ADDFRIEND),
					REQUEST_MEMBERS);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled child screens leave the earlier values untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_NAME) {
			groupName = data.getStringExtra("groupName");
			tv_name.setText(groupName);
		} else if (requestCode == REQUEST_DESC) {
			description = data.getStringExtra("description");
			tv_desc.setText(description);
		} else if (requestCode == REQUEST_MEMBERS) {
			members = data.getStringArrayExtra("newmembers");
			// Shown as a head count; for example, three picked contacts show "3人".
			tv_members.setText(members.length + "人");
		}
	}

	private void createGroup() {
		if (TextUtils.isEmpty(groupName)) {
			ToastUtil.showToast(this, "请填写群名称");
			return;
		}
		// The create call runs on a new thread, and every UI step after it goes back through
		// runOnUiThread, because views may only be touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the fields as they are when the thread runs.
					EMGroupManager.getInstance().createPublicGroup(groupName, description, members, true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(NewGroupActivity.this, "创建群组成功");
							// OK tells the caller that a group was created; on failure the screen
							// stays open with the entered values for another try.
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(NewGroupActivity.this, "创建群组失败");
						}
					});
				}
			}
		}).start();
	}
}
