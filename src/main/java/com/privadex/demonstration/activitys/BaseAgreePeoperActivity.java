/*
 * Base screen for choosing an approver from the salesmen of the app's property. onCreate loads the
 * full list once through handleListener, which appends to both the adapter and mSalesmanBeans. A
 * finished search keyword posts a second request; its result comes back to this class's own
 * onResponse and replaces both lists. Subclasses decide through getIsShowChbChoose whether the
 * rows show a check box.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.MarketAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.bean.SalesmanListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.SearchViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AgreePeoperActivity基类
 */
public abstract class BaseAgreePeoperActivity extends Activity implements com.android.volley.Response.Listener<SalesmanListBean>, com.android.volley.Response.ErrorListener {

    public ListView mListView;

    public MarketAdapter mMarketAdapter;
    /**
     * Mirrors the adapter's rows: every load adds the same list to both, and a search clears both
     * first.
     */
    public List<SalesmanBean> mSalesmanBeans = new ArrayList<SalesmanBean>();

    private RelativeLayout mRelative;
    public RelativeLayout relativeChoose;
    public ImageView back;
    public TextView tvHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreepeoper);
        // init must run first so the adapter exists before the response to the first request
        // arrives.
        init();
        sendRequestData();
    }

    private void init() {
        mRelative = (RelativeLayout) findViewById(R.id.rl_header);
        relativeChoose = (RelativeLayout) findViewById(R.id.relative_choose);
        SearchViewLayout mSearchView = (SearchViewLayout) findViewById(R.id.search_view_container);
        mListView = (ListView) findViewById(R.id.listview_apply_peoper);
        back = (ImageView) findViewById(R.id.back);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText("选择审批人");
        mSearchView.setExpandedContentFragment(this);
        mSearchView.handleToolbarAnimation(mRelative);
        mMarketAdapter = new MarketAdapter();
        mMarketAdapter.setShowChbChoose(getIsShowChbChoose());
        mListView.setAdapter(mMarketAdapter);
        mSearchView.setSearchListener(new SearchViewLayout.SearchListener() {

            @Override
            public void onFinished(String searchKeyword) {
                search(searchKeyword);

            }
        });

    }

    /**
     * Asked once during init; the answer is passed on to the adapter's check-box setting.
     */
    public abstract boolean getIsShowChbChoose();

    private Response.Listener<SalesmanListBean> handleListener = new Response.Listener<SalesmanListBean>() {

        @Override
        public void onResponse(SalesmanListBean sbean) {

            // An empty first load adds nothing. Nothing is cleared here, so a repeated load would
            // append to the existing rows.
            if (sbean.getRecord_list().size() != 0) {
                mSalesmanBeans.addAll(sbean.getRecord_list());
                mMarketAdapter.addData(sbean.getRecord_list());

            }

        }
    };
    /**
     * Only the first load shows failures to the user; search failures go to the empty
     * onErrorResponse below.
     */
    private Response.ErrorListener handleErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtil.showToast(BaseAgreePeoperActivity.this, "网络请求失败");

        }
    };

    private void sendRequestData() {
        String urlPath = "http://cloud.example/app/getSalesmanList";
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("propertyId", MyApplication.PROPERTY_ID);
        GsonRequest<SalesmanListBean> custom = new GsonRequest<SalesmanListBean>(Request.Method.POST, urlPath, SalesmanListBean.class, map, handleListener, handleErrorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(custom);
    }

    protected boolean needShowEmptyNoData() {
        return true;
    }
    
    
    /**
     * Does nothing for search failures, so the previous list stays on screen.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        
    }

    @Override
    public void onResponse(SalesmanListBean response) {
        // Search results replace the list instead of appending to it, clearing the adapter and its
        // mirror together.
        mMarketAdapter.clear();
        mSalesmanBeans.clear();
        mSalesmanBeans.addAll(response.getRecord_list());
        mMarketAdapter.addData(response.getRecord_list());
       

    }

    private void search(String string) {
        String urlPath = "http://cloud.example/app/searchSaleBriefList";
        Map<String, Object> map = new HashMap<String, Object>();
        // Asks for page 1 with a page size of 100; search results are not paged any further.
        map.put("page", 1);
        map.put("pageSize", 100);
        map.put("propertyId", MyApplication.PROPERTY_ID);
        map.put("search", string);
        GsonRequest<SalesmanListBean> mRequest = new GsonRequest<SalesmanListBean>(Request.Method.POST, urlPath, SalesmanListBean.class, map, this, this);
        VolleySingleton.getInstance(BaseAgreePeoperActivity.this).addToRequestQueue(mRequest);

    }
}
