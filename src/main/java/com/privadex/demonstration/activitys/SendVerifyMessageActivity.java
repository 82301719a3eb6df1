/*
 * Sends a friend request through EaseMob's EMContactManager. getData reads the target id and name
 * from the intent and the user's own name from MyApplication. It must run before initView, which
 * pre-fills the message with that name. Tapping send hides the button and calls addContact on a
 * background thread, then returns to the UI thread to restore the button and show a toast. On
 * success the activity also sets RESULT_OK and finishes.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.utils.ToastUtil;

public class SendVerifyMessageActivity extends Activity {
	
	private EditText et_message;
	/**
	 * Set to -1 when the intent carries no id.
	 */
	private long id;
	/**
	 * Replaced when sending with "ihome" followed by the id. For example, id 42 gives "ihome42",
	 * and that string is used as the contact name.
	 */
	private String name;
	private String myName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_send_verify);
		getData();
		initView();
		initHeader();
	}

	private void getData() {
		id = this.getIntent().getLongExtra("id", -1);
		name = this.getIntent().getStringExtra("name");
		myName = MyApplication.getInstance().getUserBean().getName();
		
	}

	private void initHeader() {
		View back = this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SendVerifyMessageActivity.this.finish();
			}
		});
		TextView tv_title = (TextView) this.findViewById(R.id.tv_header_title);
		final Button bt_action = (Button) this.findViewById(R.id.bt_header_action);
		tv_title.setText("验证消息");
		bt_action.setVisibility(View.VISIBLE);
		bt_action.setText("发送");
		bt_action.setOnClickListener(new OnClickListener() {
						
			@Override
			public void onClick(View arg0) {
				// Hiding the button stops repeat taps while a request is in flight.
				bt_action.setVisibility(View.INVISIBLE);
				// addContact is called off the main thread. Views are touched only inside
				// runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						try {
							name = "ihome" + id;
							Log.i("TAG",
									"toAddUser " + name + " reason "
											+ et_message.getText().toString());
							EMContactManager.getInstance().addContact(name, et_message.getText().toString());
							try {
								// Waits two seconds before the success UI appears. An interruption
								// is only printed and does not stop the success path.
								Thread.sleep(2 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								public void run() {
									bt_action.setVisibility(View.VISIBLE);
									ToastUtil.showToast(getApplicationContext(), "请求发送成功");
									// 发送完成,结束Activity,返回
									SendVerifyMessageActivity.this.setResult(RESULT_OK);
									SendVerifyMessageActivity.this.finish();
								}
							});
						} catch (final EaseMobException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									bt_action.setVisibility(View.VISIBLE);
									ToastUtil.showToast(getApplicationContext(), "请求发送失败");
								}
							});
						}
					}
				}).start();;
				
			}
		});

	}

	private void initView() {
		et_message = (EditText) this.findViewById(R.id.et_message);
		et_message.setText("我是"+ myName +",加个好友呗");
	}
}
