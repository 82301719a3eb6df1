/*
 * Lets a user fill in a home-buying needs form, pick a salesman, and submit both to a server. On
 * start, getData refills the fields and the salesman from settings saved by the last successful
 * submit. Tapping either salesman layout opens ChooseSalesmanActivity, and its result reaches the
 * handler, which sets the salesman field and shows the filled layout. commit validates the input,
 * disables the button and posts the form through the shared Volley queue. Both response listeners
 * enable the button again, and only the success path calls saveData. The salesman field is shared
 * by getData, the handler, commit and saveData.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.SettingHelper;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MyNeedsActivity extends Activity implements View.OnClickListener {

	private EditText huxing;

	private EditText mianji;

	private EditText chaoxiang;

	private EditText fanghao;

	private EditText zhekou;

	private EditText qita;

	private EditText dianhua;
	private EditText chaoxi;
	private EditText xingming;

	private Button commit;
  private RelativeLayout mSalesman;
	private RelativeLayout mInitSalesman;
  
	private ImageView mIvSalesman;

	private TextView mTvSalesman;

	/**
	 * Currently chosen salesman, null until one is restored from settings or picked; commit
	 * refuses to submit while it is null.
	 */
	private SalesmanBean salesman;

	/**
	 * Request code passed to startActivityForResult when opening the salesman chooser.
	 */
	public static final int REQUEST_RECOMMENDER = 2;

	private MyNeedsActivity activity = this;
	
	/**
	 * Receives the salesman picked in onActivityResult, stores it in the field read by commit and
	 * saveData, loads its head image with a placeholder, and swaps the empty layout for the filled
	 * one.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			salesman = (SalesmanBean) msg.obj;
			Glide.with(activity).load(salesman.getHeadUrl())
					.placeholder(R.drawable.touxiang).into(mIvSalesman);
			mTvSalesman.setText(salesman.getName());
			mSalesman.setVisibility(View.VISIBLE);
			mInitSalesman.setVisibility(View.GONE);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myneeds);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView tv = (TextView) findViewById(R.id.tv_header_title);
		tv.setText("我要买房");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		huxing = (EditText) findViewById(R.id.et_huxing);
		mianji = (EditText) findViewById(R.id.et_mianji);
		chaoxiang = (EditText) findViewById(R.id.et_chaoxiang);
		fanghao = (EditText) findViewById(R.id.et_fanghao);
		zhekou = (EditText) findViewById(R.id.et_zhekou);
		qita = (EditText) findViewById(R.id.et_qita);
		dianhua = (EditText) findViewById(R.id.et_dianhua);
		xingming = (EditText) findViewById(R.id.et_xingming);
		commit = (Button) findViewById(R.id.bt_commit);
		commit.setOnClickListener(this);
		mSalesman = (RelativeLayout) findViewById(R.id.rl_salesman);
		mSalesman.setOnClickListener(this);
		mInitSalesman = (RelativeLayout) findViewById(R.id.rl_init_salesman);
		mInitSalesman.setOnClickListener(this);
		
		// Runs before getData, so the field is still null here; getData sets both layouts again
		// from the stored salesman.
		if (salesman == null) {
			mSalesman.setVisibility(View.GONE);
		} else {
			mInitSalesman.setVisibility(View.GONE);
		}
		
		// These views must be bound before getData, which writes the restored salesman's name and
		// image into them.
		mIvSalesman = (ImageView) findViewById(R.id.iv_salesman);
		mTvSalesman = (TextView) findViewById(R.id.tv_salesman);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the filled and the empty salesman layouts open the same chooser, so a chosen
		// salesman can be replaced.
		case R.id.rl_salesman:
			startActivityForResult(new Intent(activity,
					ChooseSalesmanActivity.class), REQUEST_RECOMMENDER);
			break;
		case R.id.rl_init_salesman:
			startActivityForResult(new Intent(activity,
					ChooseSalesmanActivity.class), REQUEST_RECOMMENDER);
			break;
		case R.id.bt_commit:
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any OK result is read as a chosen salesman under
		// EXTRA_SALESMAN.
		if (resultCode == RESULT_OK) {
			SalesmanBean salesman = (SalesmanBean) data
					.getSerializableExtra(ChooseSalesmanActivity.EXTRA_SALESMAN);
			// The local salesman shadows the field; the field changes only when the handler
			// processes this message.
			Message msg = new Message();
			msg.obj = salesman;
			handler.sendMessage(msg);
		}
	}

	private void commit() {
		// Checks run in order and stop at the first failure with a toast: area must be numeric,
		// then the phone must pass isMobile, then a salesman must be chosen.
		if (!StringUtils.isNumeric(mianji.getText().toString().trim())) {
			ToastUtil.showToast(activity, "面积只能是数字");
		} else if (!StringUtils.isMobile(dianhua.getText().toString().trim())) {
			ToastUtil
					.showToast(activity, getResources().getString(R.string.tel_misformed));
		} else if(salesman == null){
			ToastUtil.showToast(activity, "请选择一位销售员");
		} else {
		  // Disabled so repeated taps cannot queue duplicate posts; getListener and
		  // getErrorListener enable it again.
		  commit.setEnabled(false);
			// Already checked by isNumeric, so for input " 120 " the trimmed text parses to 120L
			// and is sent as "area".
			long area = Long.parseLong(mianji.getText().toString().trim());
			String url = "https://cloud.example/app/demand";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("propertyId", MyApplication.PROPERTY_ID);
			map.put("huxing", huxing.getText().toString().trim());
			map.put("area", area);
			map.put("towards", chaoxiang.getText().toString().trim());
			map.put("roomNum", fanghao.getText().toString().trim());
			map.put("discount", zhekou.getText().toString().trim());
			map.put("other", qita.getText().toString().trim());
			map.put("mobile", dianhua.getText().toString().trim());
			map.put("name", xingming.getText().toString().trim());
			// The salesman's id and name are sent alongside the form values.
			map.put("saleId", salesman.getId());
			map.put("saleName", salesman.getName());
			CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
					url, map, getListener(), getErrorListener());
			VolleySingleton.getInstance(this).addToRequestQueue(request);
		}
	}

	private Response.Listener<String> getListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Values are saved only after the server accepts them, so a failed submit leaves
				// the previously saved values in place.
				ToastUtil.showToast(activity, "您的需求已提交");
				saveData();
				commit.setEnabled(true);
			}
		};
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only a toast is shown and the button is re-enabled; nothing is saved,
				// so the user can retry with the same input.
				ToastUtil.showToast(activity, "提交时出现问题，请稍后再试");
				commit.setEnabled(true);
			}
		};
	}

	/**
	 * 保存输入的房源需求，下次进来获取
	 */
	private void saveData() {
		// Each key matches one that getData reads, so the next opening refills the same fields.
		SettingHelper.setEditor(activity, "needs_huxing", huxing.getText()
				.toString().trim());
		// Stored as a long rather than text, matching the long read with default 0 in getData.
		SettingHelper.setEditor(activity, "needs_area", Long
				.parseLong(mianji.getText().toString().trim()));
		SettingHelper.setEditor(activity, "needs_towards", chaoxiang.getText()
				.toString().trim());
		SettingHelper.setEditor(activity, "needs_roomNum", fanghao.getText()
				.toString().trim());
		SettingHelper.setEditor(activity, "needs_discount", zhekou.getText()
				.toString().trim());
		SettingHelper.setEditor(activity, "needs_other", qita.getText()
				.toString().trim());
		SettingHelper.setEditor(activity, "needs_mobile", dianhua.getText()
				.toString().trim());
		SettingHelper.setEditor(activity, "needs_name", xingming.getText()
				.toString().trim());
		// The chosen salesman object is stored so getData can restore it without another visit to
		// the chooser.
		SettingHelper.saveSerializable(activity, "salesman", salesman);
	}
	
	
	private void getData() {
		// Blank saved strings are skipped, so empty fields keep their layout hints instead of
		// receiving empty text.
		String needs_huxing = SettingHelper.getSharedPreferences(activity,
				"needs_huxing", "");
		if (!StringUtils.isBlank(needs_huxing)) {
			huxing.setText(needs_huxing);
		}
		long needs_area = SettingHelper.getSharedPreferences(activity,
				"needs_area", 0l);
		if (needs_area > 0) {
			mianji.setText(needs_area + "");
		}
		String needs_towards = SettingHelper.getSharedPreferences(activity,
				"needs_towards", "");
		if (!StringUtils.isBlank(needs_towards)) {
		  chaoxiang.setText(needs_towards);
		}
		String needs_roomNum = SettingHelper.getSharedPreferences(activity,
				"needs_roomNum", "");
		if (!StringUtils.isBlank(needs_roomNum)) {
			fanghao.setText(needs_roomNum);
		}
		String needs_discount = SettingHelper.getSharedPreferences(activity,
				"needs_discount", "");
		if (!StringUtils.isBlank(needs_discount)) {
			zhekou.setText(needs_discount);
		}
		String needs_other = SettingHelper.getSharedPreferences(activity,
				"needs_other", "");
		if (!StringUtils.isBlank(needs_other)) {
			qita.setText(needs_other);
		}
		String needs_mobile = SettingHelper.getSharedPreferences(activity,
				"needs_mobile", "");
		if (!StringUtils.isBlank(needs_mobile)) {
			dianhua.setText(needs_mobile);
		}
		String needs_name = SettingHelper.getSharedPreferences(activity,
				"needs_name", "");
		if (!StringUtils.isBlank(needs_name)) {
			xingming.setText(needs_name);
		}
		// A missing stored salesman leaves the empty layout visible, so commit will ask for a
		// choice before submitting.
		salesman = (SalesmanBean) SettingHelper.getSerializable(activity, "salesman");
		if(salesman==null){
			Log.w("TAG", "没取到salesman数据");
			mInitSalesman.setVisibility(View.VISIBLE);
			mSalesman.setVisibility(View.GONE);
		}else{
			mTvSalesman.setText(salesman.getName());
			Glide.with(activity).load(salesman.getHeadUrl())
			.placeholder(R.drawable.touxiang).into(mIvSalesman);
			mInitSalesman.setVisibility(View.GONE);
			mSalesman.setVisibility(View.VISIBLE);
		}
		
	}
	
}
