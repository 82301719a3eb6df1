/*
 * Collects an agency recommendation form (agency, user name and mobile, referrer name and mobile),
 * checks it, and POSTs it to the server through the shared Volley queue. onCreate sets up the
 * header and the form views. The submit button calls recommend(), which runs check() and builds
 * the request only when check() passes. The typed mobile is stored in a field before the request
 * is queued, so that the success listener can open RecommendAgencyQueryActivity with that number
 * already filled in. The agreement checkbox decides whether submit is enabled.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.browser.BrowserNewsActivity;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中介经纪人推荐
 */
public class RecommendAgencyActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key for handing the submitted mobile to RecommendAgencyQueryActivity, which
	 * reads it back with the same constant.
	 */
	public static final String MOBILE = "mobile";

	/**
	 * Sent as "type" for agency recommendations, both when saving here and when searching in the
	 * query screen.
	 */
	public static final int TYPE_AGENCY = 1;
	public static final int TYPE_MAKEMONEY = 0;

	/**
	 * Lets the anonymous listeners pass the activity as a Context without writing
	 * RecommendAgencyActivity.this.
	 */
	private RecommendAgencyActivity activity = this;
	private TextView information;

	private EditText agency;
	private EditText name;
	private EditText tel;
	private EditText recommend_name;
	private EditText recommend_tel;
	private Button commit;

	/**
	 * Set in recommend() just before the request is queued, and read later by the success
	 * listener.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendagency);
		initTitle();
		initView();
	}

	/**
	 * Back finishes the screen, and the action button opens the query screen with no MOBILE extra,
	 * so that screen starts with an empty number and runs no query.
	 */
	private void initTitle() {
		// 标题
		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText("中介经纪人");

		Button bt_header_action = (Button) findViewById(R.id.bt_header_action);
		bt_header_action.setText("我的推荐");
		bt_header_action.setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_header_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, RecommendAgencyQueryActivity.class));
			}
		});
	}

	private void initView() {
		agency = (EditText) findViewById(R.id.et_agency_name);
		name = (EditText) findViewById(R.id.et_user_name);
		tel = (EditText) findViewById(R.id.et_user_tel);
		recommend_name = (EditText) findViewById(R.id.et_recommended_name);
		recommend_tel = (EditText) findViewById(R.id.et_recommended_mobile);
		commit = (Button) findViewById(R.id.bt_commit);
		commit.setOnClickListener(this);

		information = (TextView) findViewById(R.id.tv_information);
		// The rule text shown above the form comes from the application instance.
		information.setText(MyApplication.getInstance().getAgentPriceRule());

		TextView tv_xuzhi = (TextView) findViewById(R.id.tv_xuzhi);
		tv_xuzhi.setOnClickListener(this);

		CheckBox cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		cb_agree.setChecked(true);
		if (!cb_agree.isChecked()) {
			commit.setEnabled(false);
		}
		// The submit button's enabled state follows the agreement box, so unchecking it blocks
		// submission until it is checked again.
		cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				commit.setEnabled(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit:
			recommend();
			break;
		case R.id.tv_xuzhi:
			// Opens the notice page in the in-app browser, passing the page address and the title
			// as extras.
			startActivity(new Intent(activity, BrowserNewsActivity.class)
					.putExtra("browser_url",
							"http://server.example/mobile/agentNoticeRule/9")
					.putExtra("title", "推荐须知"));
			break;
		}
	}

	/**
	 * 推荐（1.非空判断;2.内容是否合法;3.发送网络请求）
	 */
	private void recommend() {
		// When check() fails it has already shown a toast, and nothing is sent.
		if (check()) {
			mobile = tel.getText().toString().trim();
			String url = "https://server.example/app/saveRecommend";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("propertyId", MyApplication.PROPERTY_ID);
			// The agency field is sent as "relation" and is not part of check(), so it may go out
			// empty.
			params.put("relation", agency.getText().toString().trim());
			params.put("name", name.getText().toString().trim());
			params.put("mobile", tel.getText().toString().trim());
			params.put("refererName", recommend_name.getText().toString().trim());
			params.put("refererMobile", recommend_tel.getText().toString().trim());
			params.put("type", TYPE_AGENCY);
			CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
					url, params, getListener(), getErrorListener());
			VolleySingleton.getInstance(this).addToRequestQueue(request);
		}
	}

	/**
	 * Rules are tried in order (blanks, then names, then mobiles), and the first failure returns;
	 * for example, a blank referrer name shows info_not_completed even if a mobile is malformed.
	 */
	private boolean check() {
		if (StringUtils.isBlank(name.getText().toString().trim())
				|| StringUtils.isBlank(tel.getText().toString().trim())
				|| StringUtils
						.isBlank(recommend_name.getText().toString().trim())
				|| StringUtils.isBlank(recommend_tel.getText().toString()
						.trim())) {
			ToastUtil.showToast(activity, getResources().getString(
					R.string.info_not_completed));
			return false;
		}
		// A failed name check shows the same tel_misformed text as a failed mobile check.
		if (!StringUtils.isValidTagAndAlias(name.getText().toString().trim())
				|| !StringUtils.isValidTagAndAlias(recommend_name.getText()
						.toString().trim())) {
			ToastUtil.showToast(activity,
					getResources().getString(R.string.tel_misformed));
			return false;
		}
		if (!StringUtils.isMobile(tel.getText().toString().trim())
				|| !StringUtils.isMobile(recommend_tel.getText().toString()
						.trim())) {
			ToastUtil.showToast(activity,
					getResources().getString(R.string.tel_misformed));
			return false;
		}
		return true;
	}

	private Response.Listener<String> getListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				// These defaults stay in place when the body is not JSON or has no "code" key (get
				// throws JSONException), so the generic failure message is shown.
				int errCode = 1;
				String msg = "提交推荐时出现问题，请稍后再试";
				try {
					JSONObject json = new JSONObject(response);
					errCode = (Integer) json.get("code");
					// The server's "msg" replaces the default only when the key is present.
					msg = json.optString("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A code of 0 means saved; any other code shows the server message or the default.
				if (errCode == 0) {
					ToastUtil.showToast(activity, "恭喜您推荐成功");
					startActivity(new Intent(activity,
							RecommendAgencyQueryActivity.class).putExtra(MOBILE,
							mobile));
				} else {
					ToastUtil.showToast(activity, msg);
				}
			}

		};
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures show the same generic message as a failed save.
				ToastUtil.showToast(activity, "提交推荐时出现问题，请稍后再试");
			}

		};
	}

}
