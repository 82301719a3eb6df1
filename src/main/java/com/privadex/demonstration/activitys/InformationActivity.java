/*
 * Shows a paged list of news items for one category, chosen by the "index" intent extra, fetched
 * by POST requests through the shared Volley queue. onCreate reads the category, builds the list,
 * title and listeners, then requests the first page. Pull-to-refresh, tapping the empty layout and
 * scrolling to the footer each reset or advance `page`, set `mState`, and call sendRequestData
 * again. The success and error listeners update the adapter's footer state, the empty layout and
 * the swipe spinner, then put `mState` back to STATE_NONE, which lets scrolling trigger the next
 * load.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.browser.BrowserNewsActivity;
import com.privadex.demonstration.adapters.InformationAdapter;
import com.privadex.demonstration.adapters.ListBaseAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.InformationListBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.HashMap;
import java.util.Map;

public class InformationActivity extends BaseActivity implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    /**
     * Static, so one value is shared by every instance of this activity and outlives it; it holds
     * one of the three STATE_ constants, and while it is not STATE_NONE, scroll events start no
     * new load.
     */
    public static int mState = STATE_NONE;

    private InformationAdapter mAdapter;
    /**
     * 内容列表
     */
    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    /**
     * 当前页
     */
    private int page = 1;

    /**
     * 类型,项目资讯,室内装修,购楼常识,销售百问,开心一刻
     */
    private int type = -1;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tvHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // The category must be read first, because both initTitle and the request parameters use
        // `type`.
        initVariables();
        initLayout();
        sendRequestData();
    }

    private void initVariables() {
        // Without an "index" extra, type stays -1, so the title keeps its layout text and the
        // request sends type -1.
        type = getIntent() != null ?  getIntent().getIntExtra("index", -1) : -1;
    }

    private void initLayout() {
        mListView = (ListView) findViewById(R.id.list_view);
        tvHeaderTitle =(TextView) findViewById(R.id.tv_header_title);
        initTitle();

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
                 // The empty layout starts out showing the loading state; only a response or an
                 // error changes it.
                 mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mAdapter = new InformationAdapter();
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.getItem(position) != null){
                    Intent intent = new Intent(InformationActivity.this, BrowserNewsActivity.class);
                    // The detail URL is the fixed base plus the item's id, and the current header
                    // text goes along as the title, so the detail screen shows the category name.
                    intent.putExtra("browser_url", "http://api.sample-estate.example/mobile/news/" + mAdapter.getItem(position).getId());
                    intent.putExtra("title", tvHeaderTitle.getText().toString());
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying starts again from page 1, so the success handler clears the adapter
                // before adding rows.
                page = 1;
                mState = STATE_REFRESH;
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                sendRequestData();
            }
        });
    }

    private void initTitle(){
        // A type outside 1 to 5 matches no case and leaves the title unchanged.
        switch (type){
            case 1:
                tvHeaderTitle.setText("项目资讯");
                break;
            case 2:
                tvHeaderTitle.setText("室内装修");
                break;
            case 3:
                tvHeaderTitle.setText("购楼常识");
                break;
            case 4:
                tvHeaderTitle.setText("销售百问");
                break;
            case 5:
                tvHeaderTitle.setText("开心一刻");
                break;
        }
    }

    /**
     * Pairs with setSwipeRefreshLoadedState, which stops the spinner and re-enables the pull
     * gesture once a response or error arrives.
     */
    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     *
     * 发送资讯列表请求
     *
     */
    private void sendRequestData() {

        String urlPath = "http://api.sample-estate.example/app/news";
        Map<String, Object> map = new HashMap<String, Object>();
        // `page` is 1-based; the property id and page size come from app-wide constants.
        map.put("propertyId", MyApplication.PROPERTY_ID);
        map.put("type", type); // type 1:项目资讯 2:室内装修 3:购楼常识 4:销售百问 5:开心一刻
        map.put("page", page);
        map.put("pageSize", MyApplication.PAGE_SIZE);
         GsonRequest<InformationListBean> custom = new GsonRequest<InformationListBean>(Request.Method.POST, urlPath, InformationListBean.class, map,
                 handleListener, handleErrorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(custom);

    }
    private UserBean getUserBean() {
        return MyApplication.getInstance().getUserBean();
    }
    /**
     * 处理资讯列表请求返回结果
     */
    private Response.Listener<InformationListBean> handleListener = new Response.Listener<InformationListBean>() {
        @Override
        public void onResponse(InformationListBean response) {
            // Every successful response hides the empty layout first, even when newsInfos is null,
            // in which case only the spinner and mState are reset.
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
             if (response.getNewsInfos() != null) {
                 // Page 1 means a fresh load (first open, pull-to-refresh or retry), so old rows
                 // are dropped before the new page is appended.
                 if (page == 1) {
                    mAdapter.clear();
                }
                 int adapterState;

                 // The count is taken after any clearing, so on page 1 this only asks whether the
                 // response is empty; for example, page 1 with zero items gives STATE_EMPTY_ITEM.
                 if (mAdapter.getCount()
                                 + response.getNewsInfos().size() == 0) {
                         adapterState = ListBaseAdapter.STATE_EMPTY_ITEM;
                 } else {
                         // Server code 4 forces STATE_NO_MORE; otherwise `&&` binds tighter than
                         // `||`, so the list ends on an empty page or on a first page under 15
                         // items. Page 1 with 9 items gives NO_MORE, page 1 with 15 gives
                         // LOAD_MORE, and page 3 with 7 also gives LOAD_MORE.
                         if (response.getCode() != 4) {
                                 if (response.getNewsInfos().size() == 0
                                                 || response.getNewsInfos().size() < 15 && page == 1) {
                                         adapterState = ListBaseAdapter.STATE_NO_MORE;
                                         mAdapter.notifyDataSetChanged();
                                 } else {
                                         adapterState = ListBaseAdapter.STATE_LOAD_MORE;
                                 }
                         } else {
                                 adapterState = ListBaseAdapter.STATE_NO_MORE;
                                 mAdapter.notifyDataSetChanged();
                         }
                 }

                 // The footer state is set before the rows are added.
                 mAdapter.setState(adapterState);
                 mAdapter.addData(response.getNewsInfos());
                 // After adding, a count of exactly one switches the empty layout to its no-data
                 // view.
                 if (mAdapter.getCount() == 1) {
                     mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                 }
            }
            // A load-more request never starts the spinner, so it is only stopped when a refresh
            // is showing it.
            if (mSwipeRefreshLayout.isRefreshing()){
                setSwipeRefreshLoadedState();
            }
            mState = STATE_NONE;
        }
    };

    private Response.ErrorListener handleErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed first page shows the network error layout, which can be tapped to retry. A
            // failed later page undoes the page++ from onScrollStateChanged, so the next attempt
            // asks for the same page, and marks the footer STATE_NETWORK_ERROR, which the scroll
            // handler accepts as a reason to load again.
            if (page == 1) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            } else {
                page--;
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR);
                mAdapter.notifyDataSetChanged();
            }
             setSwipeRefreshLoadedState();
             mState = STATE_NONE;
        }

    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
         if (mAdapter == null || mAdapter.getCount() == 0 || mState == STATE_LOADMORE || mState == STATE_REFRESH) {
                return;
        }

         // 数据为空，或正在刷新、加载更多时，不处理滚动事件
        boolean scrollEnd = false;
        try {
            // The list counts as scrolled to the end when the adapter's footer view is at the last
            // visible position; any exception from this lookup counts as not at the end.
            if (view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition())
                 scrollEnd = true;
        } catch (Exception e) {
                 scrollEnd = false;
        }

        if (mState == STATE_NONE && scrollEnd) {
                 // Only a footer in STATE_LOAD_MORE or STATE_NETWORK_ERROR starts a load. mState
                 // is set to STATE_LOADMORE before the request goes out, so later scroll events
                 // return early until a listener resets it.
                 if (mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE || mAdapter.getState() == ListBaseAdapter.STATE_NETWORK_ERROR)
                 {
                        // 当前页码累加1。
                         page++;
                         mState = STATE_LOADMORE;
                         // 加载下一页
                         sendRequestData();
                         // 显示正在加载更多
                         mAdapter.setFooterViewLoading();
                 }
                 return;
        }
    }

    /**
     * Left empty; loading is driven only by scroll-state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // A pull while a refresh is pending is ignored. Otherwise the list jumps to the top, the
        // gesture is locked and page resets to 1 before the request.
        if (mState == STATE_REFRESH) {
            return;
        }
        mListView.setSelection(0);
        setSwipeRefreshLoadingState();
        page = 1;
        mState = STATE_REFRESH;
        sendRequestData();
    }
}
