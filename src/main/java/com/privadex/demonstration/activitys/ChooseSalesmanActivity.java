/*
 * Lists the property's salesmen, fetched with one POST request, and returns the one the user taps
 * to the calling activity as the "salesman" result extra. onCreate starts the request, sets the
 * header, then binds the list and the EmptyLayout state view that the response callbacks drive.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.SalesmanAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.bean.SalesmanListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSalesmanActivity extends Activity {
	
	/**
	 * Reference to the activity for use inside anonymous listeners, where this means the listener.
	 */
	private ChooseSalesmanActivity activity = this;
	
	public static final String EXTRA_SALESMAN = "salesman";
	
	private EmptyLayout error;
	private SalesmanAdapter mAdapter;
	private ListView mSalesmanList;
	private SalesmanBean salesman;
	
	private List<SalesmanBean> list = new ArrayList<SalesmanBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosesalesman);
		// The request runs asynchronously, and Volley delivers its callbacks on the main thread
		// later, after initView has bound the list and error views they use.
		initData();
		initTitle();
		initView();
	}
	
	private void initTitle() {
		((TextView)findViewById(R.id.tv_header_title)).setText("销售员");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	protected void close() {
		// Without a selection no result is set, so the caller gets RESULT_CANCELED.
		if(salesman!=null){
			Intent data = new Intent();
			data.putExtra(EXTRA_SALESMAN, salesman);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private void initData() {
		String url = "http://cloud.demoestate.example/app/getSalesmanList";
		Map<String, Object> map = new HashMap<String, Object>();
		// The property id is the only request parameter.
		map.put("propertyId", MyApplication.PROPERTY_ID);
		GsonRequest<SalesmanListBean> gRequest = new GsonRequest<SalesmanListBean>(
				Request.Method.POST, url, SalesmanListBean.class, map,
				new Response.Listener<SalesmanListBean>() {
					@Override
					public void onResponse(SalesmanListBean response) {
						// A null or empty list shows the no-data state, and tapping that state
						// sends the request again.
						if(response.getRecord_list() != null && response.getRecord_list().size() > 0){
							// The list is refilled in place because the item click listener reads
							// it by index.
							list.clear();
							list.addAll(response.getRecord_list());
							mAdapter = new SalesmanAdapter(activity, list);
							mSalesmanList.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							error.setErrorType(EmptyLayout.HIDE_LAYOUT);
						}else{
							error.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);
							error.setOnLayoutClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initData();
								}
							});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A failed request shows the network error state; no retry click is
						// attached here.
						error.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				});
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}
	private void initView() {
		mSalesmanList = (ListView)findViewById(R.id.salesmanList);
		mSalesmanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The tapped index picks from the same list the adapter shows, and close() then
				// returns that salesman.
				salesman = list.get(index);
				close();
			}
		});
		error = (EmptyLayout)findViewById(R.id.error_layout);
		// The view starts in the loading state until a response callback replaces it.
		error.setErrorType(EmptyLayout.NETWORK_LOADING);
	}
	
	
	@Override
	public void onBackPressed() {
		// Back also goes through close(), which gives a cancelled result when nothing was picked.
		close();
	}
}
