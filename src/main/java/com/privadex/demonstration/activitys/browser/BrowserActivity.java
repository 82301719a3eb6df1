/*
 * Hosts one WebView page whose address, header title and header button setup come from a subclass.
 * onCreate binds the shared views, then calls fillView so a subclass can adjust them, then sets
 * the title, the two call buttons, the WebView clients and the settings, and loads getUrl() last.
 * Followed links stay inside the same WebView, and page progress drives the progress bar unless a
 * subclass has hidden it.
 */
package com.privadex.demonstration.activitys.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.BaseActivity;
import com.privadex.demonstration.activitys.MarketActivity;
import com.privadex.demonstration.application.MyApplication;

/**
 * 网页的基类：子类给出地址和标题，并调整按钮
 */
public abstract class BrowserActivity extends BaseActivity {
	/**
	 * These fields are protected so a subclass can change them inside fillView.
	 */
	protected WebView mWebView;
	protected ProgressBar mProgressBar;
	protected ImageView back;
	protected RelativeLayout rlHeader;
	protected ImageButton imgbMarketCall, imgbCall;

	public abstract String getUrl();

	public abstract String getTextViewTitle();

	public abstract void fillView();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_web);
		mWebView = (WebView) findViewById(R.id.webView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		back = (ImageView) findViewById(R.id.back);
		rlHeader = (RelativeLayout) findViewById(R.id.rl_header);
		imgbMarketCall = (ImageButton) findViewById(R.id.imgb_market_call);
		imgbCall = (ImageButton) findViewById(R.id.imgb_call);
		// Runs after every view field is bound, so a subclass can hide or change them here. For
		// example, setting mProgressBar to GONE switches off the progress display further down.
		fillView();
		((TextView) findViewById(R.id.tv_header_title)).setText(getTextViewTitle());
		/** 拨打项目电话 */
		imgbCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a tel: URI from the phone number held by the application object and
				// starts a direct call with it.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + MyApplication.getInstance().getPhone())));
			}
		});
		/** 打开销售员列表 */
		imgbMarketCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BrowserActivity.this, MarketActivity.class));
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL into the same view and returning true keeps followed links in
				// this WebView instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 隐藏(GONE)了进度条的页面不显示进度
				if (mProgressBar.getVisibility() != View.GONE) {
					mProgressBar.setProgress(newProgress);
					// At 100 the bar becomes INVISIBLE rather than GONE, so later page loads still
					// pass the check above and show their progress.
					mProgressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
				}
			}
		});
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		// Loaded only after the clients and settings are in place, so the first page already uses
		// them.
		mWebView.loadUrl(getUrl());
	}
}
