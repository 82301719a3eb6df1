/*
 * Shows a pull-to-refresh list of items fetched by POST for the app's property id, and opens a
 * detail screen for a tapped item. onCreate sets up the views and then sends the first request.
 * The success listener refills the adapter or shows the no-data state. The error listener shows a
 * clickable state whose click sends the request again. A pull-to-refresh disables the swipe layout
 * while loading. Every request carries TAG, so onStop can cancel any request still queued.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.OldHelpNewAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.OldHelpNewBean;
import com.privadex.demonstration.bean.OldHelpNewListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动
 */
public class OldHelpNewActivity extends BaseActivity implements AdapterView.OnItemClickListener ,SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "OldHelpNewActivity"; // activity名称，用于取消请求
	private ListView mListView;
	private TextView tvHeaderTitle;//标题
	private EmptyLayout mEmptyLayout;//当网络问题的时候，显示错误并重新加载
	private OldHelpNewAdapter mAdapter;
	private SwipeRefreshLayout mSwiperefreshlayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_happy);
		
		initLayout();
		sendRequestData();
	}

	//初始化控键
	private void initLayout() {
		mListView = (ListView) findViewById(R.id.list_view);
		tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
		mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		
		// Start in the loading state, because onCreate sends the request right after initLayout
		// returns.
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);//加载中
		mSwiperefreshlayout.setOnRefreshListener(this);
		mSwiperefreshlayout.setColorSchemeResources(R.color.swiperefresh_color1,
	            R.color.swiperefresh_color2, R.color.swiperefresh_color3,
	            R.color.swiperefresh_color4);
		
		
		tvHeaderTitle.setText("活动");//标题
		
		mAdapter = new OldHelpNewAdapter();
		mListView.setAdapter(mAdapter);
		
		//返回的时候，直接关闭
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Retry path, reached after the error listener switches to NODATA_ENABLE_CLICK: show
		// loading again and send the same request.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);//加载中
				sendRequestData();
			}
		});
		
		mListView.setOnItemClickListener(this);
	}
	
	//请求数据
	private void sendRequestData() {
		// The same body, holding only propertyId, is sent for the first load, for a retry and for
		// a refresh.
		String urlPath = "http://server.example/app/huodong";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		
		GsonRequest<OldHelpNewListBean> custom = new GsonRequest<OldHelpNewListBean>(Method.POST, urlPath,
				OldHelpNewListBean.class, map, 
				handleListener, handleErrorListener);
		// The tag is what lets onStop cancel this request by TAG.
		custom.setTag(TAG);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(custom);
	}


	//成功的监听
	private Response.Listener<OldHelpNewListBean> handleListener = new Response.Listener<OldHelpNewListBean>()
		{
		@Override
		public void onResponse(OldHelpNewListBean response) {
			// Clear before checking the size, so old rows disappear even when the new list is
			// empty; this assumes getList() is non-null.
			mAdapter.clear();
			// Hide first, then possibly switch to NODATA below, so a non-empty result always ends
			// with the layout hidden.
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);//隐藏
			//判断列表集合元素的个数
			if(response.getList().size()==0){
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);//无数据
			}else{
				mAdapter.addData(response.getList());
				
				//判断状态
            	if (mSwiperefreshlayout.isRefreshing()) {
            		mListView.setSelectionFromTop(0, 0);
            		setSwipeRefreshLoadedState();
            	}
			}
		}
	};
	
	//错误的监听
	private Response.ErrorListener handleErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("TAG", "error="+error.getMessage());
			// Any Volley error, network or server, lands here and makes the layout clickable for
			// retry.
			mEmptyLayout.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);//网络错误
		}
	};

	//设置item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped bean goes to the detail screen under the key "oldHelpNewBean", so the bean
		// type must be Serializable or Parcelable for putExtra.
		OldHelpNewBean oldHelpNewBean = mAdapter.getItem(position);
		Intent intent = new Intent(OldHelpNewActivity.this, ActionDetails.class);//跳转到活动详情页面
		intent.putExtra("oldHelpNewBean", oldHelpNewBean);
		startActivity(intent);
	}
	
   /**
    * Paired with setSwipeRefreshLoadedState, which turns the spinner off and enables the layout
    * again.
    */
   private void setSwipeRefreshLoadingState() {
        if (mSwiperefreshlayout != null) {
        	mSwiperefreshlayout.setRefreshing(true);
            // 防止多次重复刷新
        	mSwiperefreshlayout.setEnabled(false);
        }
    }

    /**
     * Does nothing unless a refresh is in progress, so it is harmless after a first load or a
     * retry.
     */
    private void setSwipeRefreshLoadedState() {
        if (mSwiperefreshlayout != null && mSwiperefreshlayout.isRefreshing()) {
        	mSwiperefreshlayout.setRefreshing(false);
        	mSwiperefreshlayout.setEnabled(true);
        }

    }

	@Override
	public void onRefresh() {
		// Move to the top before reloading so the refreshed rows are seen from the start.
		mListView.setSelection(0);//设置position为0
		setSwipeRefreshLoadingState();
		sendRequestData();
	}
	
	//取消本页面的请求
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the screen drops any queued or running request, so its listener does not fire
		// on a stopped activity.
		VolleySingleton.getInstance(this).getRequestQueue().cancelAll(TAG);
	}
}
