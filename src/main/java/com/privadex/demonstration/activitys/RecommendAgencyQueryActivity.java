/*
 * Lists the agency recommendations recorded for a mobile number, one page at a time, in a
 * LoadMoreListView. A query starts from initData when the screen is launched with the MOBILE
 * extra, or from the query button. The query button resets page to 1 and attaches a fresh adapter
 * over the cleared list. The list's load-more callback repeats the query for the current page.
 * Each successful response appends to recommendList, which the adapter shares, then refreshes the
 * view and advances page. RecommendBean and Recommend describe the shape of the response.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAgencyQueryActivity extends Activity {

	private RecommendAgencyQueryActivity activity = this;
	private LoadMoreListView list;
	private EditText shouji;
	/**
	 * The last queried number; load-more reuses it, so later pages stay on the same number even if
	 * the field has been edited since.
	 */
	private String mobile;

	/**
	 * The adapter holds this same list object, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	private List<RecommendBean.Recommend> recommendList = new ArrayList<RecommendBean.Recommend>();
	/**
	 * 1-based number of the next page to request.
	 */
	private int page = 1;
	private MyAdapter adapter;
	/**
	 * Rows asked for per request.
	 */
	private final int PAGESIZE = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendagencyquery);
		initTitle();
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mobile = getIntent().getStringExtra(RecommendAgencyActivity.MOBILE);
		// With no extra or a blank one, nothing is queried until the user taps query.
		if (!StringUtils.isBlank(mobile)) {
			shouji.setText(mobile);
			startQuery(mobile, page, PAGESIZE);
		}
	}

	private void initTitle() {
		// 标题
		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText("我的推荐");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		list = (LoadMoreListView) findViewById(R.id.lv_myrecommend);
		shouji = (EditText) findViewById(R.id.et_shouji);
		findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search starts over: page 1, no rows, and a new adapter, so results from an
				// earlier number are dropped.
				mobile = shouji.getText().toString().trim();
				page = 1;
				recommendList.clear();
				adapter = new MyAdapter(recommendList);
				list.setAdapter(adapter);
				startQuery(mobile, page, PAGESIZE);
			}
		});
		list.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
			@Override
			public void onLoadingMore() {
				// Uses the fields, so it asks for the page after the last one that loaded.
				startQuery(mobile, page, PAGESIZE);
			}
		});
	}

	/**
	 * 查询中介推荐
	 */
	protected void startQuery(String mobile, int page, int pageSize) {
		// The parameters shadow the fields of the same names; GsonRequest parses the POST response
		// into RecommendBean and passes it to getListener().
		String url = "https://server.example/app/searchRecommend";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("propertyId", MyApplication.PROPERTY_ID);
		params.put("type", RecommendAgencyActivity.TYPE_AGENCY);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("mobile", mobile);
		GsonRequest<RecommendBean> request = new GsonRequest<RecommendBean>(Request.Method.POST, url, RecommendBean.class, params, getListener(), getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}

	private Response.Listener<RecommendBean> getListener() {
		return new Response.Listener<RecommendBean>() {

			@Override
			public void onResponse(RecommendBean bean) {
				if(bean.getCode() == 0){
					// Rows are appended only when the code is 0 and the list is non-empty.
					if(bean.getRecommend().size() > 0){
						for(RecommendBean.Recommend recommend : bean.getRecommend()){
							recommendList.add(recommend);
						}
					}else{
						// An empty first page means the number has no records. An empty later page
						// means the end was reached, so the loading footer is hidden. In both
						// cases the method returns before page is advanced.
						if(page == 1){
							ToastUtil.showToast(activity, "暂无推荐记录");
							return;
						}else{
							ToastUtil.showToast(activity, getResources().getString(R.string.nomore));
							list.hideLoadingView();
							return;
						}
					}
				}
				// The loading footer appears only during load-more, which means page is above 1.
				if(page > 1){
					list.hideLoadingView();
				}
				// On the initData path no adapter exists yet, so it is created on the first
				// response; the query button sets its own adapter.
				if(adapter == null){
					adapter = new MyAdapter(recommendList);
					list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// For example, after page 1 returns 50 rows, page becomes 2, and the next
				// load-more requests page 2.
				page++;
			}

		};
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(activity, "查询时出现问题，请稍后再试");
			}

		};
	}

	/**
	 * Adapter over the shared recommendation list; it reuses row views through a ViewHolder kept
	 * in the view tag.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<RecommendBean.Recommend> recommendList;
		private LayoutInflater inflater;

		public MyAdapter(List<RecommendBean.Recommend> recommendList){
			this.recommendList = recommendList;
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return recommendList.size();
		}

		@Override
		public Object getItem(int position) {
			return recommendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated only when no recycled view is offered, and its TextViews
			// are looked up once and cached.
			if(convertView == null){
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.item_recommend_query,
						null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tel = (TextView) convertView.findViewById(R.id.tv_tel);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// createTime is passed to Date(long), so it is taken as epoch milliseconds and shown
			// as a date only.
			SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
			String time = format_date.format(new Date(recommendList
					.get(position).getCreateTime()));
			// Masks the middle of the referrer mobile; when both numbers have 11 digits,
			// 13812345678 shows as 138****5678.
			String tel = recommendList.get(position).getRefererMobile().substring(0, 3)
					+ "****"
					+ recommendList
							.get(position)
							.getRefererMobile()
							.substring(
									7,
									recommendList.get(position).getMobile()
											.length());

			holder.name.setText(recommendList.get(position).getRefererName());
			holder.time.setText(time);
			holder.tel.setText(tel);
			return convertView;
		}
		private class ViewHolder{
			private TextView name;
			private TextView time;
			private TextView tel;
		}
	}

	/**
	 * Response shape: MsgBean supplies getCode(), and Gson fills recommend from the response's
	 * list of records.
	 */
	class RecommendBean extends MsgBean{
		private List<Recommend> recommend;

		public List<Recommend> getRecommend() {
			return recommend;
		}

		public void setRecommend(List<Recommend> recommend) {
			this.recommend = recommend;
		}

		/**
		 * One saved recommendation; the adapter uses refererName, refererMobile and createTime.
		 */
		class Recommend{
			private int id;
			private int userId;
			private String name;
			private String mobile;
			private String refererName;
			private String refererMobile;
			private long createTime;
			private int type;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getUserId() {
				return userId;
			}

			public void setUserId(int userId) {
				this.userId = userId;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getMobile() {
				return mobile;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public String getRefererName() {
				return refererName;
			}

			public void setRefererName(String refererName) {
				this.refererName = refererName;
			}

			public String getRefererMobile() {
				return refererMobile;
			}

			public void setRefererMobile(String refererMobile) {
				this.refererMobile = refererMobile;
			}

			public long getCreateTime() {
				return createTime;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}
		}
	}

}
