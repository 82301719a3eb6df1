/*
 * Shows one of two statistics lists on a screen, chosen by the "flag" intent extra: 1 (the
 * default) lists visits and offers an add button, and 2 lists only signed deals. getData builds a
 * POST query from the logged-in user and the scroll view's current type and time fields. It runs
 * on create, on every resume and whenever the scroll view reports a selection. Replies either fill
 * the scroll view or switch it to its no-data state, and failures only show a toast.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.BusinessBean;
import com.privadex.demonstration.bean.BusinessListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.MyHorizontalScrollView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 到访页面
 */
public class VisitActivity extends Activity implements
		MyHorizontalScrollView2.OnMyScrollViewClickedListener, OnClickListener {

	/**
	 * Custom scroll view that both supplies the query fields type and time and displays the
	 * returned rows.
	 */
	private MyHorizontalScrollView2 mhsv;
	private List<BusinessBean> list;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);
		// Falls back to 1 when the extra is absent, so a plain launch shows visit statistics.
		flag = getIntent().getIntExtra("flag", 1);
		initHeader();
		initView();
		getData();
	}

	private void initHeader() {
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VisitActivity.this.finish();
			}
		});
		Button bt_action = (Button) findViewById(R.id.bt_header_action);
		bt_action.setText("新增");
		bt_action.setOnClickListener(this);
		// Only flag 1 makes the add button visible and sets a title; any other flag leaves the
		// button visibility as the layout sets it.
		if (flag == 1) {
			bt_action.setVisibility(View.VISIBLE);
			tv_header_title.setText("到访统计");
		} else if (flag == 2) {
			tv_header_title.setText("成交统计");
		}
	}

	private void initView() {
		LinearLayout main = (LinearLayout) findViewById(R.id.ll_main);
		mhsv = (MyHorizontalScrollView2) findViewById(R.id.mhsv_mine);
		mhsv.setOnMyScrollViewClickedListener(this);
		main.setOnClickListener(this);
		// Only the sales director position sees the range row used to switch between own and team
		// data.
		if (MyApplication.getInstance().getUserBean().getPosition().equals("销售总监")) {
			findViewById(R.id.rl_range).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_range).setVisibility(View.GONE);
		}
	}

	// 网络访问，获取数据
	private void getData() {
		// The list is emptied before every request, so it holds no rows until a non-empty reply
		// arrives.
		list = new ArrayList<BusinessBean>();
		String url = "http://api.example/app/getVisitorList";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		map.put("salesman", MyApplication.getInstance().getUserBean().getName());
		// Other positions always query type 0 (their own), whatever the scroll view holds.
		if (!MyApplication.getInstance().getUserBean().getPosition().equals("销售总监")) {
			map.put("type", 0);// 查询自己的，0是我的，1是团队
		} else {
			map.put("type", mhsv.type);// 0是我的，1是团队
		}
		// Flag 2 adds the signed-status filter; flag 1 sends no status.
		if (flag == 2) {
			map.put("status", "签约");// 查询已签约
		}
		map.put("time", mhsv.time);// 查询日期
		GsonRequest<BusinessListBean> gRequest = new GsonRequest<BusinessListBean>(
				Method.POST, url, BusinessListBean.class, map, getListener(),
				getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}

	private Response.Listener<BusinessListBean> getListener() {
		return new Response.Listener<BusinessListBean>() {

			@Override
			public void onResponse(BusinessListBean response) {
				// A reply with three rows passes the list and count 3 to the view; a null or empty
				// list only sets hasNoData, leaving earlier rows in the view untouched.
				if (response.getBusinessList() != null
						&& response.getBusinessList().size() > 0) {
					list = response.getBusinessList();
					mhsv.getList(list);
					mhsv.setCount(list.size());
					mhsv.hasNoData = false;
					mhsv.showNoData();
				} else {
					mhsv.hasNoData = true;
					mhsv.showNoData();
				}
			}

		};
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures leave the view showing whatever it showed before.
				ToastUtil.showToast(getApplicationContext(), "连接出错!");
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_main:
			mhsv.dismissPopupWindow();
			break;
		case R.id.bt_header_action:
			// After returning from the add screen, onResume refetches, so the new visit appears.
			startActivity(new Intent(getApplication(), AddVisitActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		getData();
		super.onResume();
	}
	
	@Override
	public void onSelectionClicked() {
		// A change in the scroll view's selection re-queries with its current type and time.
		getData();
	}

}
