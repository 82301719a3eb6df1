/*
 * Signs a user in by phone number and password. onClick sends the login button to localLogin,
 * which checks the fields and posts them through Volley. On success, the listener stores the
 * returned user and clears the saved invitation code. It then logs out of the chat account and
 * logs back in through EMChatManager before opening MainActivity. waitDialog is shared across
 * these steps: initWaitDialog shows it when the request starts, and the response listener, the
 * error listener and onDestroy dismiss it.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.AppManager;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MUserBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.AesUtil;
import com.privadex.demonstration.utils.DialogHelper;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.SettingHelper;
import com.privadex.demonstration.utils.SettingUtility;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.WaitDialog;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtPhone, edtPassword;
	private Button loginBtn;
	/**
	 * Login type tag passed through initLogin to the response listener, which saves it on the user
	 * record with setLoginType.
	 */
	private final static int LOCAL_LOGIN = 0;
	/**
	 * Created lazily by initWaitDialog and reused across login attempts, so a second tap shows the
	 * same dialog again instead of creating another.
	 */
	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initLayout();
		initListener();
	}

	private void initLayout() {
		loginBtn = (Button) findViewById(R.id.login);
		edtPhone = (EditText) findViewById(R.id.phone);
		edtPassword = (EditText) findViewById(R.id.password);
	}

	private void initListener() {
		loginBtn.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// Shows a warning on every edit as soon as the password holds a character that
		// IhomeUtils.checkPasswordSpecialChar rejects. It only shows a toast and leaves the text
		// unchanged, so localLogin repeats the check before sending.
		edtPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String psd1 = edtPassword.getText().toString();
				if (!IhomeUtils.checkPasswordSpecialChar(psd1)) {
					ToastUtil.showToast(LoginActivity.this, "密码仅允许字母及数字组合");
				} 
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Checks in a fixed order and stops at the first failure with a toast: empty phone, phone
	 * format, empty password, length, then allowed characters. The request body is built only when
	 * every check passes. Lengths are measured after trim, so "  abc123  " counts as 6 and passes.
	 */
	private void localLogin() {
		String phoneNO = edtPhone.getText().toString().trim();
		String passwordStr = edtPassword.getText().toString().trim();
		if (StringUtils.isEmpty(phoneNO)) {
			ToastUtil.showToast(this, "请输入您的手机号");
		} else if (!StringUtils.isMobile(phoneNO)) {
			ToastUtil.showToast(this, "输入的手机号码格式不对");
		} else if (StringUtils.isEmpty(passwordStr)) {
			ToastUtil.showToast(this, "请输入您的密码");
		} else if (passwordStr.length() < 6) {
			ToastUtil.showToast(this, "密码必须在6-12位之间 ");
		} else if (passwordStr.length() > 12) {
			ToastUtil.showToast(this, "密码必须在6-12位之间 ");
		} else if (!IhomeUtils.checkPasswordSpecialChar(passwordStr)) {
			ToastUtil.showToast(this, "密码仅允许字母及数字组合");
		}  else {
			String urlPath = "https://api.example/app/saleLogin";
			Map<String, Object> map = new HashMap<String, Object>();
			// Values are read again from the views instead of reusing phoneNO and passwordStr, but
			// they are trimmed the same way, so they match what was checked.
			map.put("mobile", edtPhone.getText().toString().trim());
			try {
				// The password goes into the body encrypted by AesUtil.Encrypt rather than as the
				// typed text.
				String  passwordEn = AesUtil.Encrypt(edtPassword.getText().toString().trim(), "AES_KEY_16_BYTES");
				map.put("password",passwordEn);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			map.put("propertyId", MyApplication.PROPERTY_ID);
			initLogin(map, urlPath, LOCAL_LOGIN);
		}

	}

	/**
	 * Shows the wait dialog before queuing the request so the user sees progress. The request goes
	 * on the shared queue from VolleySingleton, and its two listeners are built for this login
	 * type.
	 */
	private void initLogin(Map<String, Object> map, String urlPath, int loginType) {
		initWaitDialog();
		GsonRequest<MUserBean> gsonRequest = new GsonRequest<MUserBean>(Request.Method.POST, urlPath, MUserBean.class, map,
				getListener(loginType), getErrorListener());
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(gsonRequest);
	}

	/**
	 * A non-zero code means the server rejected the login, and only its message is shown. On code
	 * 0, any stored account is cleared before the new user is saved. The head image URL is removed
	 * from images (one occurrence, per List.remove) before the user is saved and set on
	 * MyApplication.
	 */
	public Response.Listener<MUserBean> getListener(final int loginType) {
		return new Response.Listener<MUserBean>() {
			@Override
			public void onResponse(MUserBean response) {
				if (response.getCode() != 0) {
					waitDialog.dismiss();
					ToastUtil.showToast(LoginActivity.this, response.getMsg());
				} else {
					if (AccountDBTask.getAccount() != null) {
						AccountDBTask.clear();
					}
					final UserBean userBean = response.getUserInfo();
					if (userBean.getImages() != null && userBean.getImages().size() > 0
							&& userBean.getImages().contains(userBean.getHeadUrl())) {
						userBean.getImages().remove(userBean.getHeadUrl());
					}
					userBean.setLoginType(loginType);
					AccountDBTask.saveUserBean(userBean);
					MyApplication.getInstance().setUserBean(response.getUserInfo());
					changeInvitationCode();
					// 先退出环信账号，成功后再登录
					MyApplication.getInstance().logout(false, new EMCallBack() {

						@Override
						public void onSuccess() {

							Log.i("TAG", "onSuccess");
							// The chat user name is "ihome" plus the user id, so id 42 gives
							// "ihome42". The chat password is the fixed string passed here.
							login("ihome" + userBean.getId(), "CHAT_PASSWORD");

						}

						@Override
						public void onProgress(int arg0, String arg1) {
							Log.i("TAG", "onProgress");
						}

						@Override
						public void onError(int arg0, String arg1) {
							// If the logout fails, the chat login is not attempted and only a log
							// line is written.
							Log.i("TAG", "onError");

						}
					});
					// The dialog is dismissed as soon as the logout has started, without waiting
					// for the chat logout and login callbacks.
					waitDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Timeouts and missing connections share one "timed out" toast, and any other Volley error
	 * gets a general failure toast.
	 */
	public Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				waitDialog.dismiss();
				Log.i("TAG", "onErrorResponse=" + error.getMessage());
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
					ToastUtil.showToast(LoginActivity.this, "请求超时");
				} else {
					ToastUtil.showToast(LoginActivity.this, "请求失败");
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login:
			localLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses a dialog that is still showing so it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.dismiss();
	}

	private void initWaitDialog() {
		if (waitDialog == null)
			waitDialog = DialogHelper.getWaitDialog(this, "加载中...");
		waitDialog.show();
	}

	/**
	 * Stops with a toast if there is no network or either credential is empty. On chat login
	 * success, it saves the credentials in MyApplication, sets the is_easemob_connection flag and
	 * updates the chat nickname to the user name. It then finishes every activity tracked by
	 * AppManager and this one before starting MainActivity. Errors are only logged, so the user
	 * stays on this screen with the wait dialog already gone.
	 */
	public void login(final String currentUsername, final String currentPassword) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// 更新用户的nick
		MyApplication.currentUserNick = currentUsername;
		// 环信的登陆接口
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i("TAG", "Login---->onSuccess");
				MyApplication.getInstance().setUserName(currentUsername);
				MyApplication.getInstance().setPassword(currentPassword);
				SettingHelper.setEditor(LoginActivity.this, "is_easemob_connection", true);
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						MyApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				// 结束当前activity的所有界面
				// 跳转到主界面
				AppManager.getAppManager().finishAllActivity();
				finish();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				Log.i("TAG", "message=" + message);
			}
		});
	}

	private void changeInvitationCode() {
		// 如果最近一次填写的邀请码不为空就将其清空
		if (!StringUtils.isEmpty(SettingUtility.getShareStatistic())) {
			SettingUtility.setShareStatistic("");
		}
	}
}
