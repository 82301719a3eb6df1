/*
 * Lists the property's salespeople. The screen starts in a loading state and posts the property id
 * to the salesman-list endpoint through Volley. The response listeners then switch the EmptyLayout
 * to no-data, hidden or network-error. Results go to MarketAdapter, and tapping a row opens
 * GalleryActivity with that salesman bean as an extra.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.MarketAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.bean.SalesmanListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.HashMap;
import java.util.Map;

public class MarketActivity extends Activity {

    private ListView mListView;
    private MarketAdapter mMarketAdapter;

    private TextView tvHeaderTitle;

    /**
     * Runs on the main thread after the request completes, by which time initLayout has set
     * mEmptyLayout. An empty record list shows the no-data state instead of a blank list.
     */
    private Response.Listener<SalesmanListBean> handleListener = new Response.Listener<SalesmanListBean>() {
        @Override
        public void onResponse(SalesmanListBean response) {
            if (response.getRecord_list().size() == 0) {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                mMarketAdapter.addData(response.getRecord_list());
            }
        }
    };

    private Response.ErrorListener handleErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i("TAG", "error=" + error.getMessage());
            // Any Volley failure replaces the list with the network-error view; no retry is issued
            // here.
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    };

    private EmptyLayout mEmptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        initLayout();
        sendRequestData();
    }

    private void initLayout() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The loading state is set before the request is sent, so the screen shows progress while
        // waiting.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mListView = (ListView) findViewById(R.id.list_view);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText("金牌销售");
        mMarketAdapter = new MarketAdapter();
        mListView.setAdapter(mMarketAdapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header views added, the click position maps straight to an adapter row.
                SalesmanBean salesmanBean = mMarketAdapter.getItem(position);
                Intent intent = new Intent(MarketActivity.this, GalleryActivity.class);
                intent.putExtra("salesmanBean", salesmanBean);
                startActivity(intent);
            }
        });

    }

    private void sendRequestData() {
        String urlPath = "http://cloud.example/app/getSalesmanList";
        Map<String, Object> map = new HashMap<String, Object>();
        // The property id is the only body parameter.
        map.put("propertyId", MyApplication.PROPERTY_ID);
        GsonRequest<SalesmanListBean> custom = new GsonRequest<SalesmanListBean>(Method.POST, urlPath,
                SalesmanListBean.class, map, handleListener, handleErrorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(custom);
    }

    protected boolean needShowEmptyNoData() {
        return true;
    }
}
