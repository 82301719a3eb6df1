/*
 * Collects a recommendation form and posts it with Volley as a TYPE_MAKEMONEY record. The form
 * holds the user's name and mobile, the referrer's name and mobile, and a chosen salesman. The
 * salesman comes back from ChooseSalesmanActivity through onActivityResult and is handed to a
 * main-thread Handler, which stores it in the salesman field that check() and recommend() later
 * read. Submitting runs check() first, and only a passing form builds the request. On a zero
 * response code the screen opens RecommendQueryActivity with the submitted mobile under MOBILE, so
 * the new record is queried at once.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.browser.BrowserNewsActivity;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMakeMoneyActivity extends Activity implements View.OnClickListener {
	private RecommendMakeMoneyActivity activity = this;
	private EditText name;
	private EditText tel;
	private EditText recommend_name;
	private EditText recommend_tel;
	private Button commit;
	private TextView information;
	/**
	 * Intent extra key that RecommendQueryActivity reads to prefill its phone field and start its
	 * query.
	 */
	public static final String MOBILE = "mobile";//要查询的信息框中的电话号码
	/**
	 * Set from the user's phone field just before the request is sent, and read later in the
	 * success callback to pass to the query screen.
	 */
	private String mobile;
	/**
	 * Sent as the request "type" here, and also used by RecommendQueryActivity as its search
	 * filter.
	 */
	public static final int TYPE_MAKEMONEY = 0;// 推荐赚钱
	public static final int TYPE_AGENCY = 1;// 入驻代理
	/**
	 * Request code used when either salesman row opens ChooseSalesmanActivity.
	 */
	public static final int REQUEST_RECOMMENDER = 2;
	private RelativeLayout mSalesman;// 选中的销售员
	private RelativeLayout mInitSalesman;// 未选择销售员 布局
	private ImageView mIvSalesman;// 选中销售员头像
	private TextView mTvSalesman;// 选中销售员名字
	/**
	 * Null until a salesman is picked; check() refuses to submit while it is null, which lets
	 * recommend() call its getters directly.
	 */
	private SalesmanBean salesman;// 销售员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendmakemoney);
		initTitle();
		initView();
	}
	private void initTitle() {
		((TextView) findViewById(R.id.tv_header_title)).setText("推荐赚钱");
		Button bt_action = (Button) findViewById(R.id.bt_header_action);
		bt_action.setText("我的推荐");
		bt_action.setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bt_action.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the query screen without the MOBILE extra, so that screen waits for the
				// user to type a number.
				startActivity(new Intent(activity, RecommendQueryActivity.class));
			}
		});
	}
	private void initView() {
		name = (EditText) findViewById(R.id.et_user_name);
		tel = (EditText) findViewById(R.id.et_user_tel);
		recommend_name = (EditText) findViewById(R.id.et_recommended_name);
		recommend_tel = (EditText) findViewById(R.id.et_recommended_mobile);
		commit = (Button) findViewById(R.id.bt_commit);
		commit.setOnClickListener(this);
		information = (TextView) findViewById(R.id.tv_information);
		// The rule text shown under the form comes from the application singleton.
		information.setText(MyApplication.getInstance().getPriceRule());
		
		mSalesman = (RelativeLayout) findViewById(R.id.rl_salesman);
		mSalesman.setOnClickListener(this);
		mInitSalesman = (RelativeLayout) findViewById(R.id.rl_init_salesman);
		mInitSalesman.setOnClickListener(this);
		// On first creation salesman has not been assigned yet, so this takes the null branch: the
		// empty placeholder row shows and the selected-salesman row stays gone until the Handler
		// swaps them.
		if (salesman == null) {
			mSalesman.setVisibility(View.GONE);
		} else {
			mInitSalesman.setVisibility(View.GONE);
		}
		mIvSalesman = (ImageView) findViewById(R.id.iv_salesman);
		mTvSalesman = (TextView) findViewById(R.id.tv_salesman);
		TextView yaobiao = (TextView) findViewById(R.id.tv_xuzhi);
		yaobiao.setOnClickListener(this);
		findViewById(R.id.tv_agency).setOnClickListener(this);
		
		CheckBox cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		// The box starts checked, so the commit button starts enabled; from then on the listener
		// keeps the button's enabled state equal to the box.
		cb_agree.setChecked(true);
		if(!cb_agree.isChecked())
			commit.setEnabled(false);
		cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				commit.setEnabled(isChecked);
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both salesman rows open the same chooser, so the user can either pick a first salesman
		// or change the current one.
		case R.id.rl_salesman:
			startActivityForResult(new Intent(activity, ChooseSalesmanActivity.class), REQUEST_RECOMMENDER);
			break;
		case R.id.rl_init_salesman:
			startActivityForResult(new Intent(activity, ChooseSalesmanActivity.class), REQUEST_RECOMMENDER);
			break;
		case R.id.bt_commit:
			recommend();
			break;
		case R.id.tv_xuzhi:
			// Opens the notice page in the in-app browser, passing a fixed URL and title as
			// extras.
			startActivity(new Intent(activity,BrowserNewsActivity.class).putExtra("browser_url", "http://api.example/mobile/noticeRule/9").putExtra("title", "推荐须知"));
			break;
		case R.id.tv_agency:
			startActivity(new Intent(activity, RecommendAgencyActivity.class));
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result is read; a cancelled chooser leaves the current salesman and layout
		// unchanged.
		if (resultCode == RESULT_OK) {
			SalesmanBean salesman = (SalesmanBean) data.getSerializableExtra(ChooseSalesmanActivity.EXTRA_SALESMAN);
			// The chosen bean goes through the Handler rather than being applied here;
			// handleMessage does all the view updates.
			Message msg = new Message();
			msg.obj = salesman;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper and
	 * handleMessage runs on the UI thread. It stores the salesman, loads the avatar with Glide
	 * using the default avatar drawable as placeholder, and shows the selected row in place of the
	 * placeholder row.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			salesman = (SalesmanBean) msg.obj;
			
			Glide.with(activity).load(salesman.getHeadUrl()).placeholder(R.drawable.touxiang).into(mIvSalesman);
			mTvSalesman.setText(salesman.getName());
			
			mSalesman.setVisibility(View.VISIBLE);
			mInitSalesman.setVisibility(View.GONE);
		};
	};
	
	/**
	 * Runs only after check() passes, so salesman is non-null and every text field has already
	 * been validated in the same trimmed form sent here.
	 */
	private void recommend() {
		if (check()) {
			// Kept in a field because the response listener runs later and needs this number to
			// hand to the query screen.
			mobile = tel.getText().toString().trim();
			String url = "https://api.example/app/saveRecommend";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("propertyId", MyApplication.PROPERTY_ID);
			param.put("name", name.getText().toString().trim());
			param.put("mobile", tel.getText().toString().trim());
			param.put("refererName", recommend_name.getText().toString().trim());
			param.put("refererMobile", recommend_tel.getText().toString().trim());
			param.put("type", TYPE_MAKEMONEY);
			param.put("saleId", salesman.getId());
			param.put("saleName", salesman.getName());
			CustomStringRequest request = new CustomStringRequest(Method.POST, url, param, getListener(), getErrorListener());
			VolleySingleton.getInstance(this).addToRequestQueue(request);
		}
	}
	/**
	 * Checks run in order: any blank field, then a missing salesman, then both names through
	 * isValidTagAndAlias, then both mobiles through isMobile. The first failure shows a toast and
	 * returns false. For example, a complete form with no salesman stops at the second check even
	 * if a mobile is malformed.
	 */
	private boolean check() {
		if (StringUtils.isBlank(name.getText().toString().trim()) || StringUtils.isBlank(tel.getText().toString().trim()) || StringUtils.isBlank(recommend_name.getText().toString().trim()) || StringUtils.isBlank(recommend_tel.getText().toString().trim())) {
			ToastUtil.showToast(activity, getResources().getString(R.string.info_not_completed));
			return false;
		}else if (salesman == null) {
			ToastUtil.showToast(activity, "请选择一位销售员");
			return false;
		} else if (StringUtils.isValidTagAndAlias(name.getText().toString().trim()) && StringUtils.isValidTagAndAlias(recommend_name.getText().toString().trim())) {
			if (StringUtils.isMobile(tel.getText().toString().trim()) && StringUtils.isMobile(recommend_tel.getText().toString().trim())) {
				return true;
			} else {
				ToastUtil.showToast(activity, getResources().getString(R.string.tel_misformed));
				return false;
			}
		} else {
			// A name that fails isValidTagAndAlias reaches this branch and shows the same
			// tel_misformed string as a bad mobile.
			ToastUtil.showToast(activity, getResources().getString(R.string.tel_misformed));
			return false;
		}

	}
	private Response.Listener<String> getListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				// Starts at 1 so that a body without a parsable "code" falls through to the
				// generic failure toast.
				int code = 1;
				try {
					code = (Integer) new JSONObject(response).get("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Code 0 is success, and code 2 carries a server message in "msg" that is shown as
				// is; any other code gets the generic message.
				if (code == 0) {// 无异常
					ToastUtil.showToast(activity, "恭喜您推荐成功");
					startActivity(new Intent(activity, RecommendQueryActivity.class).putExtra(MOBILE, mobile));

				} else if (code == 2) {
					try {
						String msg = (String) new JSONObject(response).get("msg");
						ToastUtil.showToast(activity, msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(activity, "提交推荐时出现问题，请稍后再试");
				}

			}
		};
	}
	/**
	 * A network or HTTP failure shows the same generic message as an unknown response code.
	 */
	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(activity, "提交推荐时出现问题，请稍后再试");
			}
		};
	}
}
