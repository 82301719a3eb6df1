/*
 * Base screen for a paged list with pull-to-refresh and load-more at the bottom. Subclasses supply
 * the adapter and sendRequestData, which reads page and mState to decide what to fetch. onCreate
 * wires the views in init and starts the first load. Pull-to-refresh, a tap on the error layout
 * and an OK result from a started activity each restart from page 1. Scrolling to the adapter's
 * footer while idle fetches the next page.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.ListBaseAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.widget.EmptyLayout;

public abstract class BaseApproverActivity<T>  extends Activity implements View.OnClickListener,
		Response.ErrorListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	/**
	 * onActivityResult reloads the list only when the result is OK and the request code equals
	 * this value.
	 */
	public final static int START_ACTIVITY_RESULT = 0x0001;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	/**
	 * Static, so one value is shared by every instance of every subclass; onScrollStateChanged
	 * starts a load-more only while it is STATE_NONE.
	 */
	public static int mState = STATE_NONE;// 上拉或是下拉刷新状态控制
	/**
	 * One-based page for sendRequestData: reset to 1 on refresh, retry or returned result, and
	 * raised by one for each load-more.
	 */
	public int page = 1;
	
	public EmptyLayout mEmptyLayout;
	public TextView tvTitle;
	public SwipeRefreshLayout mSwiperefreshlayout;
	private ListView list;
	public UserBean mUserBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approver);
		
		mUserBean = MyApplication.getInstance().getUserBean();
		
		init();
		// The first load runs after init, so the adapter and empty layout already exist when the
		// response or error arrives.
		sendRequestData();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_header_title);
		ImageButton imgbHeaderAction=(ImageButton) findViewById(R.id.iv_header_second_action);
		list = (ListView) findViewById(R.id.list);
		mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		
		// 加载中状态
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		mSwiperefreshlayout.setOnRefreshListener(this);
		mSwiperefreshlayout.setColorSchemeResources(R.color.swiperefresh_color1,R.color.swiperefresh_color2, 
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);

		list.setOnScrollListener(this);
		// The scroll logic calls getAdapter on each event and compares its footer with this list,
		// so it relies on getAdapter returning the instance set here.
		list.setAdapter(getAdapter());
		imgbHeaderAction.setVisibility(View.VISIBLE);
		imgbHeaderAction.setOnClickListener(this);
		imgbHeaderAction.setImageResource(R.drawable.blue_add);
		// Tapping the error layout retries from page 1 in refresh state and shows loading again.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page = 1;
				mState = STATE_REFRESH;
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				sendRequestData();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == START_ACTIVITY_RESULT) {
			page = 1;
			// Shows the spinner in code; setSwipeRefreshLoadedState clears it only if isRefreshing
			// is true.
			mSwiperefreshlayout.setRefreshing(true);
			sendRequestData();
		}
	}

	public abstract void sendRequestData();
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void setSwipeRefreshLoadingState() {
		if (mSwiperefreshlayout != null) {
			mSwiperefreshlayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwiperefreshlayout.setEnabled(false);
		}
	}

	/**
	 * For subclasses to call when a load ends; the layout is re-enabled only if a refresh was
	 * showing, so a call with no refresh active changes nothing.
	 */
	public void setSwipeRefreshLoadedState() {
		if (mSwiperefreshlayout != null) {
			if (mSwiperefreshlayout.isRefreshing()) {
				mSwiperefreshlayout.setRefreshing(false);
				mSwiperefreshlayout.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// 网络错误状态
		mEmptyLayout.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);
	}
	
	public abstract ListBaseAdapter<T> getAdapter();

	@Override
	public void onRefresh() {
		page = 1;
		// Jumps back to the first row so page 1 is shown from the top.
		list.setSelection(0);
		setSwipeRefreshLoadingState();
		sendRequestData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With no rows there is no footer to compare against, so no paging is tried.
		if (getAdapter() == null || getAdapter().getCount() == 0)
			return;
		// 判断是否滚动到底部
		boolean scrollEnd = false;
		try {
			// The end is reached when the footer's position equals the last visible position; with
			// 20 rows the footer sits at 20, so the last visible position must be 20.
			if (view.getPositionForView(getAdapter().getFooterView()) == view
					.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			// Any exception from the footer lookup counts as not at the end.
			scrollEnd = false;
		}

		// A refresh or load-more is in progress, so scroll events send no further request.
		if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
			return;
		}
		// 滚动到底部时加载下一页
		if (mState == STATE_NONE && scrollEnd) {
			// The next page is requested only when the footer shows more data or a failed load.
			if (getAdapter().getState() == ListBaseAdapter.STATE_LOAD_MORE
					|| getAdapter().getState() == ListBaseAdapter.STATE_NETWORK_ERROR) {
				page++;
				mState = STATE_LOADMORE;
				sendRequestData();
				getAdapter().setFooterViewLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}
}
