/*
 * Web page screen fixed to one index URL, with the header, progress bar and both call buttons
 * hidden by fillView. The back button walks the WebView history up to two entries per tap and
 * closes the screen once no history is left; the lifecycle overrides only call through to the base
 * class.
 */
package com.privadex.demonstration.activitys.browser;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class BrowserIndexActivity extends BrowserActivity {

	private String url;
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// A fixed address; unlike the sibling screens, no intent extra is read.
		return "http://cloud.sample-estate.example/mobile/index/9";
	}

	@Override
	public String getTextViewTitle() {
		return titleStr;
	}

	@Override
	public void fillView() {
		imgbCall.setVisibility(View.GONE);
		imgbMarketCall.setVisibility(View.GONE);
		rlHeader.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}
}
