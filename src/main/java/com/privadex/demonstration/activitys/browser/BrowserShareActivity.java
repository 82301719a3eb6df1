/*
 * Web page screen, opened with a URL and title from intent extras, that adds a share button to the
 * header. A tap shares the page with a share-statistics id. When an id is cached in SettingUtility
 * it is reused; otherwise request posts the user's id, or the device IMEI when logged out, to the
 * server, caches the returned id and then shares. share builds the link from getUrl and that id.
 */
package com.privadex.demonstration.activitys.browser;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.ShareStatisticsBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.SettingUtility;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.utils.UiHelpe;

import java.util.HashMap;
import java.util.Map;

public class BrowserShareActivity extends BrowserActivity {

	private String url;
	private String titleStr;
	private Button btHeaderShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initVariables();
		super.onCreate(savedInstanceState);
		// The header's action button is reused as the share button.
		btHeaderShare = (Button) findViewById(R.id.bt_header_action);
		btHeaderShare.setVisibility(View.VISIBLE);
		btHeaderShare.setText("分享");
		btHeaderShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty cached id skips the network request, so after one successful request
				// later taps share at once.
				if (!StringUtils.isEmpty(SettingUtility.getShareStatistic())) {
					share(SettingUtility.getShareStatistic());
				} else {
					String id = "";
					// Type 0 pairs with a logged-in user's id, and type 1 with the device IMEI.
					if (MyApplication.isLogin()) {
						id = MyApplication.getInstance().getUserBean().getId();
						request(id, 0);
					} else {
						id = IhomeUtils.getIMEI(BrowserShareActivity.this);
						request(id, 1);
					}
				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					Log.i("TAG", "canGoBack1");
					if (getUrl().contains("http://cloud.sample-estate.example/wap/huxing/")) {
						imgbCall.setVisibility(View.GONE);
						imgbMarketCall.setVisibility(View.GONE);
					}
					mWebView.goBack();
					if (mWebView.canGoBack()) {
						Log.i("TAG", "canGoBack2");
						mWebView.goBack();
					}
				} else {
					finish();
				}
			}
		});
	}

	private void initVariables() {
		titleStr = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("browser_url");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getTextViewTitle() {
		return titleStr;
	}

	/**
	 * Left empty, so the call buttons keep whatever state the base class gives them.
	 */
	@Override
	public void fillView() {
	}

	/**
	 * Posts prove, type and the app's property id to the share-statistics endpoint and parses the
	 * reply as ShareStatisticsBean. When the request fails nothing is shared; only a "网络错误"
	 * (network error) toast is shown.
	 */
	private void request(String id, int type) {
		String urlPath = "http://cloud.sample-estate.example/app/shareStatistics";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("prove", id);
		map.put("type", type);
		map.put("propertyId", MyApplication.PROPERTY_ID);
		GsonRequest<ShareStatisticsBean> request = new GsonRequest<ShareStatisticsBean>(
				Request.Method.POST, urlPath, ShareStatisticsBean.class, map,
				new Response.Listener<ShareStatisticsBean>() {

					@Override
					public void onResponse(ShareStatisticsBean response) {
						// Caching the id before sharing lets the next tap take the fast path in
						// the share button listener.
						SettingUtility.setShareStatistic(response
								.getShareStatisticsId());
						share(response.getShareStatisticsId());
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(BrowserShareActivity.this, "网络错误");
					}
				});
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}

	private void share(String invitationCode) {
		String shareUrl = getUrl()+"/1/" + invitationCode;
		UiHelpe.handleShare(BrowserShareActivity.this, shareUrl,
				invitationCode);
	}
}
