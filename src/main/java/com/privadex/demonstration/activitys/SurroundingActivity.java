/*
 * Shows the property's nearby resources by posting the property id to the periphery endpoint. It
 * fills a side list with the returned categories and shows the selected category's page in a
 * WebView. Tapping a row updates the adapter's checked position, the title and the loaded page
 * from the same hxList, so list index and page stay in step. The header's map button forwards the
 * LatLng from the starting intent to MapActivity. The Gson response class ZhouBianBean carries the
 * list under its periphery field.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.HeXinPeiTao;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.HorizontalTriangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurroundingActivity extends Activity {
	private final String[] surroundingList = new String[] { "交通", "教育", "商业", "医疗", "地铁", "银行" };
	private LinearLayout mResourcesContainer;
	private TextView title;
	private WebView mWebView;
	private ListView mList;
	private List<HeXinPeiTao> hxList;
	/**
	 * Lets anonymous listeners pass the activity as a Context without writing
	 * SurroundingActivity.this.
	 */
	private SurroundingActivity activity = this;

	private MyAdapter mAdapter;

	/**
	 * Read from the starting intent's latlng extra in getData; it is null when the caller supplied
	 * none, and is passed on unchanged to MapActivity.
	 */
	private LatLng latlng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surrounding);
		// getData runs before initView, but Volley delivers the response on the main thread after
		// onCreate returns, so title, mWebView and mList are already bound when the listener uses
		// them.
		getData();
		initHeader();
		initView();
	}

	private void initHeader() {
		((TextView) findViewById(R.id.tv_header_title)).setText("周边资源");
		Button headerAction = (Button) findViewById(R.id.bt_header_action);
		Drawable drawable = getResources().getDrawable(R.drawable.ico_ditu_center);
		// setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant;
		// without them the icon would not be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		headerAction.setCompoundDrawables(drawable, null, null, null);
		headerAction.setText("地图");
		headerAction.setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, MapActivity.class).putExtra("latlng", latlng));
			}
		});
	}

	private List<String> titleList = new ArrayList<String>();

	private void initView() {
		mResourcesContainer = (LinearLayout) findViewById(R.id.resourcesContainer);

		title = (TextView) findViewById(R.id.surrounding_title);
		mWebView = (WebView) findViewById(R.id.surroundingContent);
		mWebView.setWebViewClient(new InnerWebViewClient());
		mWebView.setWebChromeClient(new InnerWebChromeClient());

		WebSettings settings = mWebView.getSettings();
		settings.setDefaultFontSize(15);
		settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
		settings.setSupportZoom(true);// 设置支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);

		// setDisplayZoomControls exists only from API 11. Older devices hide the on-screen zoom
		// buttons through a ZoomButtonsController instead, so pinch zoom stays while the buttons
		// are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);// 隐藏缩放工具
		} else {
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
		}
		mList = (ListView) findViewById(R.id.list);
	}

	private void getData() {
		latlng = getIntent().getParcelableExtra("latlng");
		String url = "http://service.example/app/periphery";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		GsonRequest<ZhouBianBean> request = new GsonRequest<ZhouBianBean>(Method.POST, url, ZhouBianBean.class, map,
				new Listener<ZhouBianBean>() {

					@Override
					public void onResponse(ZhouBianBean response) {
						// A null or empty periphery list leaves the title, page and list
						// untouched, so nothing is shown.
						if (response.getPeriphery() != null && response.getPeriphery().size() > 0) {
							hxList = response.getPeriphery();
							// The first category is shown by default, which matches the adapter's
							// checkedPosition starting at 0.
							title.setText(hxList.get(0).getTypeName());

							Log.i("TAG", "http://service.example/mobile/news/" + hxList.get(0).getId());
							// Each page URL is the news path followed by the item's id; for
							// example, id 12 loads the news page ending in /12.
							mWebView.loadUrl("http://service.example/mobile/news/" + hxList.get(0).getId());

							mAdapter = new MyAdapter(activity, hxList);
							mList.setAdapter(mAdapter);
							mList.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The checked position must be set before notifyDataSetChanged
									// so the redraw moves the highlight to the tapped row.
									mAdapter.setChecked(position);
									mAdapter.notifyDataSetChanged();
									title.setText(hxList.get(position).getTypeName()); // 将title设置为对应的名称

									mWebView.loadUrl("http://service.example/mobile/news/" + hxList.get(position).getId());

								}
							});
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(SurroundingActivity.this, "我擦");

					}
				});
		VolleySingleton.getInstance(activity).addToRequestQueue(request);
	}

	/**
	 * Lists the categories and marks the one at checkedPosition with the triangle pointer and
	 * orange text; every other row gets a hidden pointer and the second-title colour.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<HeXinPeiTao> mList;
		private int checkedPosition;

		public MyAdapter(Context context, List<HeXinPeiTao> list) {
			super();
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_surrounding, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.pointer = (HorizontalTriangle) convertView.findViewById(R.id.pointer);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mList.get(position).getTypeName());
			if (position != 0) {
				holder.pointer.setVisibility(View.GONE);
			}

			if (position == checkedPosition) {
				holder.pointer.setVisibility(View.VISIBLE);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.surrounding_orange));
			} else {
				holder.pointer.setVisibility(View.GONE);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.second_title));
			}

			return convertView;
		}

		class ViewHolder {
			TextView name;
			HorizontalTriangle pointer;
			RelativeLayout container;
		}

		/**
		 * Only stores the index; the caller must call notifyDataSetChanged for the list to redraw.
		 */
		public void setChecked(int position) {
			checkedPosition = position;
		}
	}

	private class InnerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	private class InnerWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Gson fills periphery from the JSON key of the same name; the remaining response fields come
	 * from MsgBean.
	 */
	class ZhouBianBean extends MsgBean {
		List<HeXinPeiTao> periphery;

		public List<HeXinPeiTao> getPeriphery() {
			return periphery;
		}

		public void setPeriphery(List<HeXinPeiTao> periphery) {
			this.periphery = periphery;
		}

	}
}
