/*
 * Shows a two-level list of seller categories loaded from the server. onCreate sets up the header
 * and posts a GsonRequest through VolleySingleton. The success listener collects one first-level
 * bean per response entry into firstSellerTypeList, and only then builds the ListView adapter,
 * because MyAdapter reads that list directly. Each row holds a nested MyGridView whose
 * MyGridAdapter shows that category's second-level beans, and tapping a cell opens
 * SellerListActivity for it. On failure the error listener shows a toast and dismisses the wait
 * dialog, and no adapter is set.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.FirstSellerTypeBean;
import com.privadex.demonstration.bean.SecondSellerTypeBean;
import com.privadex.demonstration.bean.SellerTypeListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.DialogHelper;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.MyGridView;
import com.privadex.demonstration.widget.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellerTypeActivity extends Activity {

	private ListView lv_seller;
	private WaitDialog waitDialog;
	private Context context;
	/**
	 * Stays null until the first successful response, so MyAdapter must not be attached before the
	 * success listener assigns it.
	 */
	private List<FirstSellerTypeBean> firstSellerTypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_seller_type);
		// The application context is later handed to MyGridAdapter for Glide loads and for
		// building intents.
		context = getApplicationContext();
		// The dialog is created before the request is queued, so either listener can dismiss it
		// once the request ends.
		waitDialog = DialogHelper.getWaitDialog(this, "正获取商家列表...");
		initHeader();
		getData();
	}

	private void getData() {
		getSellerType();
	}

	private void getSellerType() {
		String url = "http://api.example/app/getSellerTypeList";
		Log.i("TAG", "----urlPath = " + url);
		MyApplication.getInstance().getUserBean();
		Class<SellerTypeListBean> c = SellerTypeListBean.class;
		// The map stays empty, so the POST carries no parameters.
		Map<String, Object> map = new HashMap<String, Object>();
		GsonRequest<SellerTypeListBean> gRequest = new GsonRequest<SellerTypeListBean>(
				Method.POST, url, c, map, getListener(), getErrorListener());
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				gRequest);
	}

	/**
	 * Logs the Volley message and shows a toast. firstSellerTypeList and the list view are left
	 * untouched, so the screen stays empty.
	 */
	public ErrorListener getErrorListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("TAG", "onErrorResponse=" + arg0.getMessage());
				ToastUtil.showToast(SellerTypeActivity.this, "获取商家列表失败，请稍后再试");
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}

			}
		};
	}

	public Listener<SellerTypeListBean> getListener() {
		return new Listener<SellerTypeListBean>() {

			@Override
			public void onResponse(SellerTypeListBean response) {
				Log.i("TAG", "response=" + response);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// A fresh list is built on each response. Each entry adds exactly one bean from
				// getFirstList, so a response with 4 entries gives 4 rows.
				firstSellerTypeList = new ArrayList<FirstSellerTypeBean>();
				for (int i = 0; i < response.getList().size(); i++) {
					firstSellerTypeList.add(response.getList().get(i)
							.getFirstList());
				}
				// The adapter is created only here, after the list is filled, because getCount
				// reads firstSellerTypeList.
				initView();
			}
		};
	}

	private void initHeader() {
		View back = this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SellerTypeActivity.this.finish();
			}
		});
		TextView tv_title = (TextView) this.findViewById(R.id.tv_header_title);
		tv_title.setText("小区无忧");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Each call looks the ListView up again and attaches a new adapter, so a later response
		// rebuilds every row.
		lv_seller = (ListView) this.findViewById(R.id.lv_seller_type);
		MyAdapter mAdapter = new MyAdapter();
		lv_seller.setAdapter(mAdapter);
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Reassigned on every getView call. Each grid adapter keeps the reference it was built
		 * with, so later reassignment does not change grids already bound.
		 */
		private List<SecondSellerTypeBean> secondList;

		@Override
		public int getCount() {
			return firstSellerTypeList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are read by index from firstSellerTypeList, so no item object is returned here.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			LayoutInflater inflater = SellerTypeActivity.this
					.getLayoutInflater();

			// Inflates the row and looks up its children only when there is no recycled view.
			// Otherwise it reuses the holder stored in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.row_seller_type, null);
				viewHolder.rl_first = (RelativeLayout) convertView
						.findViewById(R.id.rl_first);
				viewHolder.iv_first = (ImageView) convertView
						.findViewById(R.id.iv_first);
				viewHolder.icon = convertView.findViewById(R.id.icon);
				viewHolder.tv_first = (TextView) convertView
						.findViewById(R.id.tv_first);
				viewHolder.gv_second = (MyGridView) convertView
						.findViewById(R.id.gv_second);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only positions 0 to 3 get a colour. Rows from index 4 onward have no background set
			// here.
			if (position == 0) {
				viewHolder.icon.setBackgroundResource(R.color.color_shenghuopeitao);
			} else if (position == 1) {
				viewHolder.icon.setBackgroundResource(R.color.color_jujiafuwu);
			} else if (position == 2) {
				viewHolder.icon.setBackgroundResource(R.color.color_zhoubianxiangle);
			} else if (position == 3) {
				viewHolder.icon.setBackgroundResource(R.color.color_shizhengfuwu);
			}
			secondList = firstSellerTypeList.get(position).getSecondList();
			// A new grid adapter is built on every bind, so a recycled row's grid always shows the
			// children of the category it now displays.
			MyGridAdapter mgAdapter = new MyGridAdapter(context, secondList);

			viewHolder.tv_first.setText(firstSellerTypeList.get(position)
					.getName());
			viewHolder.gv_second.setAdapter(mgAdapter);
			return convertView;
		}

		class ViewHolder {
			RelativeLayout rl_first;
			ImageView iv_first;
			View icon;
			TextView tv_first;
			MyGridView gv_second;
		}
	}

	/**
	 * Adapter for one grid of second-level categories. Every cell opens the seller list for its
	 * category.
	 */
	private class MyGridAdapter extends BaseAdapter {
		private Context context;
		private List<SecondSellerTypeBean> secondList;
		/**
		 * Kept as a field but reset at the start of every getView, so it only refers to the cell
		 * currently being bound.
		 */
		private ViewHolder holder;

		public MyGridAdapter(Context context,
				List<SecondSellerTypeBean> secondList) {
			this.context = context;
			this.secondList = secondList;
		}

		@Override
		public int getCount() {
			return secondList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = SellerTypeActivity.this
					.getLayoutInflater();
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_seller_type_second,
						null);
				holder.rl_second = (RelativeLayout) convertView
						.findViewById(R.id.rl_second);
				holder.tv_second = (TextView) convertView
						.findViewById(R.id.tv_second);
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.second_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_second.setText(secondList.get(position).getName());
			// Glide fetches the icon URL asynchronously. Because the context passed in is the
			// application context, the load follows the application's lifetime rather than the
			// activity's.
			Glide.with(context).load(secondList.get(position).getUrl())
					.into(holder.iv_icon);// 异步加载图片
			// A new listener is set on every bind and captures the final position. A recycled cell
			// therefore opens the category it currently shows.
			holder.rl_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,SellerListActivity.class);
					// SellerListActivity receives the category id as "type", the property id, and
					// the category name as "typename".
					intent.putExtra("type", secondList.get(position).getId());
					intent.putExtra("propertyId", MyApplication.PROPERTY_ID);
					intent.putExtra("typename", secondList.get(position).getName());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			RelativeLayout rl_second;
			TextView tv_second;
			ImageView iv_icon;
		}
	}

}
