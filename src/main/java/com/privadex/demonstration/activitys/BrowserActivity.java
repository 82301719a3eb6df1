/*
 * Shows one of the app's web pages in a WebView, choosing the address and header look from the int
 * extra "tag" and the "newsId" extra read at creation. onCreate reads the extras, binds views and
 * listeners in initLayout, then picks a URL and loads it. InnerWebViewClient keeps links inside
 * the same WebView and shows the two call buttons for floor-plan detail pages.
 * InnerWebChromeClient drives the progress bar. The back arrow and the hardware back key walk the
 * WebView history before closing the activity.
 */
package com.privadex.demonstration.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;

public class BrowserActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private ImageView back;
	/**
	 * url holds the address chosen in onCreate and is not updated as the user follows links, so
	 * later checks against it test the first page only.
	 */
	private String url, newId;//url 是加载的网址
	private String title;
	/**
	 * Page selector read from the "tag" extra; it defaults to 6 when absent (see initVariables).
	 */
	private int tag;

	private TextView tvHeaderTitle;
	private RelativeLayout rlHeader;
	private ImageButton imgbMarketCall, imgbCall;
	private Button btHeaderShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_web);
		// initVariables must run before initLayout, which reads tag and newId to decide whether to
		// hide the header and the progress bar.
		initVariables();
		initLayout();
		// A news id together with tag 6 shows a crawled news item; tag 6 without one falls through
		// to the carousel branch further down. Each branch sets the header title and which header
		// buttons show, then the address to load.
		if (newId != null && tag == 6) {//显示新闻广告
			tvHeaderTitle.setText("资讯");
			imgbCall.setVisibility(View.GONE);
			imgbMarketCall.setVisibility(View.GONE);
			url = "http://cloud.demoestate.example/mobile/crawnews/" + newId;
		} else if (tag == 0) {//项目介绍
			tvHeaderTitle.setText("项目介绍");
			btHeaderShare.setVisibility(View.VISIBLE);
			url = "http://cloud.demoestate.example/mobile/introduction/9";
		} else if (tag == 1) {//户型
			btHeaderShare.setVisibility(View.VISIBLE);
			tvHeaderTitle.setText("项目户型");
			url = "http://cloud.demoestate.example/mobile/huxing/9";
		} else if (tag == 2) {//优惠信息
			imgbCall.setVisibility(View.GONE);
			imgbMarketCall.setVisibility(View.GONE);
			tvHeaderTitle.setText("优惠信息");
			btHeaderShare.setVisibility(View.VISIBLE);
			url = "http://cloud.demoestate.example/mobile/marketing/9";
		} else if (tag == 3) {//物业公司
			imgbMarketCall.setVisibility(View.GONE);
			imgbMarketCall.setBackgroundResource(R.drawable.btn_bottom_wuye);
			tvHeaderTitle.setText("物业公司");
			url = "http://cloud.demoestate.example/mobile/company/9";
		} else if (tag == 4) {//标题显示当前日期
			// A missing userId extra gives 0, so the sign page is then requested for id 0.
			long userId = getIntent().getLongExtra("userId", 0L);
			url = "http://cloud.demoestate.example/wap/toSign/" + userId;
			tvHeaderTitle.setText(getTime());
		} else if (tag == 5) {//使用协议页面
			imgbCall.setVisibility(View.GONE);
			imgbMarketCall.setVisibility(View.GONE);
			url = "http://cloud.demoestate.example/wap/protocol";
			tvHeaderTitle.setText("使用协议和隐私条款");
		}else if (tag == 6) {//轮播图页面
			imgbCall.setVisibility(View.GONE);
			imgbMarketCall.setVisibility(View.GONE);
			url = "http://cloud.demoestate.example/mobile/index/9";
		} else if (tag == 8) {//查看新闻详情
			imgbCall.setVisibility(View.GONE);
			imgbMarketCall.setVisibility(View.GONE);
			title = getIntent().getStringExtra("title");
			tvHeaderTitle.setText(title);
			url = "http://cloud.demoestate.example/mobile/news/" + newId;
		} else if (tag == 9) {//查看推荐须知
			tvHeaderTitle.setText("推荐须知");
			url = "http://cloud.demoestate.example/mobile/noticeRule/9";
		} else if (tag == 10) {//查看业务员推荐须知
			tvHeaderTitle.setText("推荐须知");
			url = "http://cloud.demoestate.example/mobile/agentNoticeRule/9";
		} else if(tag == 11){//问卷调查
			imgbCall.setVisibility(View.GONE);
			imgbMarketCall.setVisibility(View.GONE);
			tvHeaderTitle.setText("问卷调查");
			// For this page the "newsId" extra carries a whole address rather than an id.
			url = newId;
			// Anything that is not an http or https address closes the screen without loading; the
			// return keeps loadUrl from running.
			if (!isWebUrl(url)) {
				finish();
				return;
			}
		}
		Log.i("TAG", "url=" + url);
		mWebView.loadUrl(url);
	}

	/**
	 * Returns true only when the parsed scheme is http or https, ignoring case. Null input gives
	 * false, and a string with no scheme yields a null scheme and so also gives false.
	 */
	private static boolean isWebUrl(String value) {
		if (value == null) {
			return false;
		}
		String scheme = Uri.parse(value).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void initVariables() {
		// A missing tag defaults to 6, so an intent with neither extra opens the carousel page
		// with the header hidden.
		tag = getIntent().getIntExtra("tag", 6);
		newId = getIntent().getStringExtra("newsId");
	}

	/** 获取当前时间 */
	private String getTime() {
		Time t = new Time();
		t.setToNow();
		// Time.month is zero-based, hence the +1: the first month is stored as 0 and shown as 1.
		return t.year + "年 " + (t.month + 1) + "月 " + t.monthDay + "日 ";
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initLayout() {
		mWebView = (WebView) findViewById(R.id.webView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
		rlHeader = (RelativeLayout) findViewById(R.id.rl_header);
		imgbMarketCall = (ImageButton) findViewById(R.id.imgb_market_call);
		imgbCall = (ImageButton) findViewById(R.id.imgb_call);
		btHeaderShare = (Button) findViewById(R.id.bt_header_action);
		btHeaderShare.setText("分享");
		// Carousel mode (tag 6 without a news id) shows the page bare, with no header and no
		// progress bar; onProgressChanged also skips tag 6.
		if (tag == 6 && newId == null){
			rlHeader.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
		}
		// Default title; the tag branches in onCreate replace it after this method returns.
		tvHeaderTitle.setText("小区介绍");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back one history entry and, if more history remains, a second one; with no
				// history the activity closes.
				if (mWebView.canGoBack()) {
					Log.i("TAG", "canGoBack1");
					// Checks the first page loaded, not the current one, before hiding the call
					// buttons that huxingDetail links show.
					if (url.contains("http://cloud.demoestate.example/wap/huxing/")) {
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
		/** 监听手机返回键 */
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of the back key is handled; the up event and all other keys
				// return false so normal handling goes on.
				if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				if (mWebView.canGoBack()) {
					if (url.contains("http://cloud.demoestate.example/wap/huxing/")) {
						imgbCall.setVisibility(View.GONE);
						imgbMarketCall.setVisibility(View.GONE);
					}
					mWebView.goBack(); // goBack()表示返回WebView的上一页面
					// Returning true consumes the key so the activity is not closed as well.
					return true;
				} else {
					finish();
					return false;
				}
			}
		});
		/** 设置物业支持电话打开和调用系统电话 */
		imgbMarketCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrowserActivity.this,
						MarketActivity.class);
				startActivity(intent);
			}
		});
		imgbCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call at once instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission. The number comes from the application
				// object.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + MyApplication.getInstance().getPhone()));
				startActivity(phoneIntent);
			}
		});
		btHeaderShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Both clients are set before onCreate calls loadUrl, so the first page already passes
		// through them.
		mWebView.setWebViewClient(new InnerWebViewClient());
		mWebView.setWebChromeClient(new InnerWebChromeClient());
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultFontSize(15);// 设置字体大小
		settings.setJavaScriptEnabled(true);// 启用js功能
		settings.setSupportZoom(true);// 允许缩放
		settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		settings.setUseWideViewPort(true);// 設置此属性，可任意比例缩放
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 区分版本，低版本无法隐藏自带的缩放控件
			settings.setDisplayZoomControls(false);// 隐藏缩放按钮
		} else {
			// Below Honeycomb the zoom buttons are hidden through a ZoomButtonsController built
			// for this WebView.
			ZoomButtonsController zbc = new ZoomButtonsController(mWebView);
			zbc.getZoomControls().setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Loading is stopped and the cache cleared (true also drops disk files) before destroy.
		// The field is then nulled so nothing later touches the destroyed view.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.clearCache(true);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	private class InnerWebViewClient extends WebViewClient {

		/** 如果链接到主页地址，则跳转到启动界面 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The site's home address leaves the browser: SplashActivity starts and this screen
			// finishes.
			if (url.equals("http://cloud.demoestate.example/mobile/index/demoestate.example")) {
				Intent intent = new Intent(BrowserActivity.this,
						SplashActivity.class);
				startActivity(intent);
				finish();
			} else if (url
					.contains("http://cloud.demoestate.example/wap/huxingDetail/")) {
				// Floor-plan detail pages show both call buttons; the back handlers hide them
				// again.
				imgbCall.setVisibility(View.VISIBLE);
				imgbMarketCall.setVisibility(View.VISIBLE);
				view.loadUrl(url);
			} else {
				view.loadUrl(url);
			}
			// Returning true after loading the address here keeps links inside this WebView
			// instead of handing them to another app.
			return true;
		}

		/** 当页面开始加载时调用 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/** 当页面加载完毕后调用 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	private class InnerWebChromeClient extends WebChromeClient {

		/** 用于对当前文件的加载进度进行监测 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			//url不等于轮播图的连接时才显示进度条
			if(tag != 6){
				if (!mProgressBar.isShown()) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
				if (newProgress == 100) {
					// At 100 the bar becomes INVISIBLE, keeping its space, and the next load's
					// first progress call shows it again.
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the WebView pause and resume its own work, such as animations and geolocation,
		// together with the activity.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

}
