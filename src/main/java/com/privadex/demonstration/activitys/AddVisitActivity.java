/*
 * Collects a visitor's name, phone, house id and a booking status picked from a one-column
 * drop-down menu, then checks them and posts them to a save endpoint through Volley. The post also
 * carries the property id and the salesman name of the logged-in user. The status field is filled
 * only by onSelected, so a submit made before a row is picked is rejected. A response code of 0
 * closes the screen; any other answer or a network error leaves the user here to try again.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.MarkertDropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增访客
 *
 */
public class AddVisitActivity extends Activity implements View.OnClickListener, MarkertDropDownMenu.OnMenuSelectedListener {
	private EditText et_name, et_phone, et_houseId;
	private Button bt_submit;
	private TextView tv_status;
	private MarkertDropDownMenu mddm_status;
	/**
	 * Holds one String array per menu column; only index 0 is used, and onSelected maps a row
	 * index into it.
	 */
	private List<String[]> list;
	/**
	 * Kept so the anonymous Volley listeners can reach this activity for toasts and finish.
	 */
	private AddVisitActivity instance = this;
	/**
	 * Filled by submit and read by add when building the request; status stays null until a menu
	 * row is selected.
	 */
	private String name, phone, houseId, status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initHeader and initView, because both look up views in it.
		setContentView(R.layout.activity_addvisit);
		initHeader();
		initView();
	}

	private void initHeader() {
		TextView title = (TextView) findViewById(R.id.tv_header_title);
		title.setText("新增记录");
		title.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_custom_name);
		et_phone = (EditText) findViewById(R.id.et_custom_phone);
		mddm_status = (MarkertDropDownMenu) findViewById(R.id.mddm_custom_status);
		et_houseId = (EditText) findViewById(R.id.et_custom_houseid);
		list = new ArrayList<String[]>();
		// A row index from onSelected picks from this array, e.g. row 2 gives the third label.
		list.add(new String[] { "无", "小订", "大订", "签约" });
		mddm_status.setMenuItems(list);
		// One menu column, matching the single array in list and the single title below.
		mddm_status.setMenuCount(1);
		mddm_status.setTitleItems(new String[] { "下订情况" });
		mddm_status.setMenuBackColor(getResources().getColor(R.color.white));
		mddm_status.setMenuTitleTextColor(getResources().getColor(R.color.time));
		mddm_status.setUpArrow(R.drawable.jiantou_xiangshang);
		mddm_status.setDownArrow(R.drawable.jiantou_xiangxia);
		// Without this listener no selection reaches onSelected and status never gets a value.
		mddm_status.setMenuSelectedListener(this);
		mddm_status.setMenuTitleTextSize(17);

		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		tv_status = (TextView) findViewById(R.id.tv_status);

	}

	@Override
	public void onClick(View v) {
		// The header title also sends clicks here but matches no case, so tapping it does nothing.
		switch (v.getId()) {
		case R.id.bt_submit:// 提交
			submit();
			break;
		case R.id.back:// 返回
			finish();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		// 获取用户输入信息
		name = et_name.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		houseId = et_houseId.getText().toString().trim();
		boolean flag = true;
		// TextUtils.isEmpty treats null as empty, so a null status (no row chosen yet) also shows
		// the incomplete-info toast.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(houseId) || TextUtils.isEmpty(status)) {
			ToastUtil.showToast(getApplication(), "请填写完整信息");
			return;
		}
		// 判断姓名格式
		if (!(IhomeUtils.isChinese(name) || IhomeUtils.isEnglish(name))) {
			ToastUtil.showToast(getApplication(), "姓名必须为中文或英文");
		} else if (!StringUtils.isMobile(phone)) {// 手机号
			ToastUtil.showToast(getApplication(), "手机号格式有误");
		} else if (flag) {
			add();
		}
	}

	/**
	 * 添加
	 */
	private void add() {
		String url = "http://api.example/app/saveVisitor";
		// The map keys become the request parameters; salesman reads the user bean from the
		// application singleton, which must already hold a logged-in user.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		map.put("name", name);
		map.put("mobile", phone);
		map.put("house", houseId);
		map.put("salesman", MyApplication.getInstance().getUserBean().getName());
		map.put("status", status);
		// 封装参数，发送请求
		CustomStringRequest cRequest = new CustomStringRequest(Request.Method.POST, url, map, getListener(), getErrorListener());
		// Queued on the shared Volley queue; the listeners below run on the main thread when the
		// reply arrives.
		VolleySingleton.getInstance(instance).addToRequestQueue(cRequest);
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(instance, "添加失败，请重新尝试");
				bt_submit.setClickable(true);
			}

		};
	}

	private Response.Listener<String> getListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The reply is parsed into MsgBean; a null result or a nonzero code both count as
				// a failed save.
				MsgBean msg = JSONObject.parseObject(response, MsgBean.class);
				if (msg == null || msg.getCode() != 0) {// 服务器没有保存，留在本页
					ToastUtil.showToast(instance, "添加失败，请重新尝试");
					return;
				}
				ToastUtil.showToast(instance, "添加成功");
				// The activity is closed only after the server confirms the save.
				instance.finish();
			}
		};
	}

	@Override
	public void onSelected(View listview, int RowIndex, int ColumnIndex) {
		// 获得选择项的值
		status = list.get(0)[RowIndex];
		tv_status.setText(status);
	}

}
