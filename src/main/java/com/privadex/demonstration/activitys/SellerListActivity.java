/*
 * Lists the sellers for one property and type. propertyId, type and the title text come in as
 * intent extras; a wait dialog is shown, and a POST for page 1 with up to ten sellers is queued.
 * The success listener dismisses the dialog and, unless the response code is 4, stores the record
 * list and binds it to the ListView through MyAdapter. Each row shows a seller's name, address,
 * phone and first image. Tapping the name area opens SellerActivity with that seller's id and
 * name.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.SellerBean;
import com.privadex.demonstration.bean.SellerListMessageBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.DialogHelper;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellerListActivity extends Activity {
	private long propertyId;
	private WaitDialog waitDialog;
	private Long type;

	private ListView lv_list;
	private List<SellerBean> record_list;
	/**
	 * The outer activity, used as the Glide context inside the adapter.
	 */
	private SellerListActivity activity = this;
	private String typename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_list);
		// type becomes -1 when the extra is absent, and propertyId falls back to
		// MyApplication.PROPERTY_ID.
		type = getIntent().getLongExtra("type", -1l);
		propertyId = getIntent().getLongExtra("propertyId", MyApplication.PROPERTY_ID);
		typename = getIntent().getStringExtra("typename");
		Log.i("TAG", "propertyId " + propertyId + "     type " + type);
		waitDialog = DialogHelper.getWaitDialog(this, "正获取商家列表...");
		waitDialog.show();
		initHeader();
		getData();
	}

	private void getData() {
		String url = "http://api.example/app/getSellerList";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", propertyId);
		map.put("type", type);
		// Page and size are fixed, so only the first ten records are ever requested.
		map.put("page", 1);
		map.put("pageSize", 10);
		GsonRequest<SellerListMessageBean> gRequest = new GsonRequest<SellerListMessageBean>(
				Method.POST, url, SellerListMessageBean.class, map,
				getListener(), getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}

	public Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("TAG", "onErrorResponse=" + error.getMessage());
				ToastUtil.showToast(SellerListActivity.this, "获取商家列表失败，请稍后再试");
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}
		};
	}

	public Response.Listener<SellerListMessageBean> getListener() {
		return new Response.Listener<SellerListMessageBean>() {
			@Override
			public void onResponse(SellerListMessageBean response) {
				Log.i("TAG", "response=" + response);
				// Code 4 shows a toast and builds no list. Any other code reads the record list,
				// and initView then handles a null or empty list.
				if (response.getCode() == 4) {
					waitDialog.dismiss();
					ToastUtil.showToast(SellerListActivity.this, "暂无商家数据");
				} else {
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
					record_list = response.getRecord_list();
					initView();
				}

			}

		};
	}

	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText(typename);
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_seller_list);
		// A null or empty list leaves the ListView without an adapter and only shows a toast.
		if (record_list != null && record_list.size() > 0) {
			MyAdapter mAdapter = new MyAdapter(this, R.layout.row_seller_list,
					record_list);
			lv_list.setAdapter(mAdapter);
		} else {
			ToastUtil.showToast(this, "商家列表为空");
		}
	}

	/**
	 * Holds the same list object as record_list, so positions in the two match.
	 */
	private class MyAdapter extends ArrayAdapter<SellerBean> {

		private int resource;
		private List<SellerBean> list;
		

		public MyAdapter(Context context, int resource,
				List<SellerBean> list) {
			super(context, resource, list);
			this.resource = resource;
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			ViewHolder holder = null;

			// A row is inflated only when none is recycled. Its child views are looked up once and
			// cached in a holder stored as the row's tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(resource, null);
				holder.tv_seller_name = (TextView) convertView
						.findViewById(R.id.tv_seller_name);
				holder.rl_seller_name = (RelativeLayout) convertView
						.findViewById(R.id.rl_seller_name);
				holder.iv_seller = (ImageView) convertView
						.findViewById(R.id.iv_seller);
				holder.tv_seller_addr = (TextView) convertView
						.findViewById(R.id.tv_seller_addr);
				holder.tv_seller_tel = (TextView) convertView
						.findViewById(R.id.tv_seller_tel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is rebound on each call because a recycled row still shows the previous
			// seller's values.
			holder.tv_seller_name.setText(list.get(position).getName());
			holder.tv_seller_addr.setText(list.get(position).getAddress());
			holder.tv_seller_tel.setText(list.get(position).getMobile());
			
			ArrayList<String> images = new ArrayList<String>();
			images = (ArrayList<String>) list.get(position).getImages();
			
			// Same rule as the detail screen: the first URL is loaded with a placeholder, and a
			// null or empty list or a null first entry shows the placeholder alone.
			if (images != null && images.size() > 0) {
				if (images.get(0) != null) {
					Glide.with(activity) // 1 设置上下文
				    .load(images.get(0)) // 2 设置需要加载的资源文件
				    .placeholder(R.drawable.signin_local_gallry) // 设置默认图片
				    .into(holder.iv_seller); // 3 设置图片加载到的位置
				} else {
					holder.iv_seller.setImageResource(R.drawable.signin_local_gallry);
				}
			} else {
				holder.iv_seller.setImageResource(R.drawable.signin_local_gallry);
			}

			// The listener is replaced on every bind, so a recycled row opens the seller at its
			// current position rather than an old one.
			holder.rl_seller_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SellerListActivity.this,
							SellerActivity.class);
					intent.putExtra("id", record_list.get(position).getId());
					intent.putExtra("name", record_list.get(position)
							.getName());
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_seller_name;
			RelativeLayout rl_seller_name;
			ImageView iv_seller;
			TextView tv_seller_addr;
			TextView tv_seller_tel;
		}
	}

}
