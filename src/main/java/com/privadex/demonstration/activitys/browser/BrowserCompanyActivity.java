/*
 * Web page screen whose URL and title come from the "browser_url" and "title" intent extras.
 * initVariables runs before super.onCreate, so getUrl and getTextViewTitle already hold the extras
 * if the base class reads them while it is being created. The back button and fillView then adjust
 * the inherited views.
 */
package com.privadex.demonstration.activitys.browser;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.privadex.demonstration.R;

public class BrowserCompanyActivity extends BrowserActivity {

	private String url;
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initVariables();
		super.onCreate(savedInstanceState);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					Log.i("TAG", "canGoBack1");
					// getUrl returns the starting URL from the intent, not the WebView's current
					// page, so this tests where the screen was opened.
					if (getUrl().contains("http://cloud.sample-estate.example/wap/huxing/")) {
						imgbCall.setVisibility(View.GONE);
						imgbMarketCall.setVisibility(View.GONE);
					}
					// Steps back twice when the history allows; with only one earlier entry the
					// second canGoBack check fails and a single step is taken.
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
	public String getUrl() {
		return url;
	}

	@Override
	public String getTextViewTitle() {
		return titleStr;
	}

	@Override
	public void fillView() {
		imgbMarketCall.setVisibility(View.GONE);
		imgbMarketCall.setBackgroundResource(R.drawable.btn_bottom_wuye);
	}
}
