/*
 * Web page screen for a URL and title taken from intent extras, which are read before
 * super.onCreate; fillView hides both call buttons.
 */
package com.privadex.demonstration.activitys.browser;

import android.os.Bundle;
import android.view.View;

public class BrowserNewsActivity extends BrowserActivity {

	private String url;
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initVariables();
		super.onCreate(savedInstanceState);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  // Closes the screen on every tap, without stepping back through the WebView's
			  // history.
			  finish();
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
		imgbCall.setVisibility(View.GONE);
		imgbMarketCall.setVisibility(View.GONE);
	}
}
