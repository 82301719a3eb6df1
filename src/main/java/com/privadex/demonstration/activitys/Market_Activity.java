/*
 * Shows the property's buildings as a horizontal list and one building's rooms in a grid, with
 * sold and unsold counts. The first request fetches the building list; its response fills
 * buildAdapter and buildBeanList and then requests the rooms of the first building. Tapping a
 * building requests that building's rooms, and the response replaces the grid contents and
 * counters. Tapping a room opens a HouseDialog filled from that room, and the header action button
 * opens MarketTableActivity.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.BuildAdapter;
import com.privadex.demonstration.adapters.BuildGridAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.BuildBean;
import com.privadex.demonstration.bean.BuildListBean;
import com.privadex.demonstration.bean.LoupanBean;
import com.privadex.demonstration.bean.LoupanListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.HouseDialog;
import com.privadex.demonstration.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Market_Activity extends FragmentActivity implements View.OnClickListener, BuildAdapter.OnItemClickLitener{
	
	private RecyclerView mRecyclerView;
	private BuildAdapter buildAdapter;
	private BuildGridAdapter buildGridAdapter;
	private MyGridView mGridView;
	private TextView tvEdCount;
	private TextView tvImgCount;
	private TextView tvTotal;
	/**
	 * Holds the buildings received from the server so that a click position from the horizontal
	 * list can be turned into a building id.
	 */
	private List<BuildBean> buildBeanList = new ArrayList<BuildBean>();
	private HouseDialog myDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_table_new);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_build);
		mGridView = (MyGridView) findViewById(R.id.gridview_build);
		tvEdCount = (TextView) findViewById(R.id.tv_ed_count);
		tvImgCount = (TextView) findViewById(R.id.tv_img_count);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		
		buildGridAdapter = new BuildGridAdapter(Market_Activity.this);
		mGridView.setAdapter(buildGridAdapter);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.bt_header_action).setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid's items are the LoupanBean rooms added from the room-list response, so
				// the cast matches what addData received.
				quickOptionDialog((LoupanBean)buildGridAdapter.getItem(position));
				
			}
			
		});
		init();
	}
	private void quickOptionDialog(LoupanBean loupan) {
		// A new dialog is built on each tap and stored in myDialog, replacing the reference to any
		// earlier one.
		myDialog = new HouseDialog(Market_Activity.this);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.fillUi(loupan); 
		myDialog.show();
	}
	@Override
	public void onClick(View view) {
		// Only back and bt_header_action are registered with this listener, so any click that is
		// not the header action comes from the back button.
		if (view.getId() == R.id.bt_header_action) {
			startActivity(new Intent(this, MarketTableActivity.class));
		} else {
			finish();
		}
	}
	private void init() {
		LinearLayoutManager llManager = new LinearLayoutManager(this);
		// Horizontal orientation lays the buildings out as one scrolling row.
		llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(llManager);
		buildAdapter = new BuildAdapter(this);
		buildAdapter.setOnItemClickLitener(this);
		mRecyclerView.setAdapter(buildAdapter);
		sendRequestData();
	}
	private void sendRequestData() {
		String urlPath = "http://cloud.estate-demo.example/app/buildList";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		GsonRequest<BuildListBean> request = new GsonRequest<BuildListBean>(Request.Method.POST, urlPath,
		        BuildListBean.class, map, new Response.Listener<BuildListBean>() {

					@Override
					public void onResponse(BuildListBean response) {
						// Buildings are appended rather than replaced; init sends this request
						// once, so both lists start empty.
						buildAdapter.addData(response.getBuildings());
						if (response.getBuildings() != null) {
							buildBeanList.addAll(response.getBuildings());
						}
						// The first building's rooms load automatically so the grid is filled on
						// first display; with no buildings, no room request is sent.
						if(response.getBuildings()!=null&&response.getBuildings().size()>0){
							sendRequestRoomList(response.getBuildings().get(0).getId());
						}
					}
		        	
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
        VolleySingleton.getInstance(Market_Activity.this).addToRequestQueue(request);
	}
	private void sendRequestRoomList(long id){
		String urlPath = "http://cloud.estate-demo.example/app/roomList";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("buildingId", id);
		GsonRequest<LoupanListBean> request = new GsonRequest<LoupanListBean>(Request.Method.POST, urlPath,
		        LoupanListBean.class, map, new Response.Listener<LoupanListBean>() {

					@Override
					public void onResponse(LoupanListBean response) {
						tvEdCount.setText(String.valueOf(response.getSaledNum()));
						// The unsold count is total minus sold; for example, 120 total and 45 sold
						// shows 75.
						tvImgCount.setText(String.valueOf(response.getTotalSal()-response.getSaledNum()));
						tvTotal.setText("总数: "+response.getTotalSal()+"套");
						// Clearing before adding makes each building's rooms replace the previous
						// building's rooms instead of piling up.
						buildGridAdapter.clear();
						buildGridAdapter.addData(response.getRecord_list());
					}
		        	
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
        VolleySingleton.getInstance(Market_Activity.this).addToRequestQueue(request);
	}
	@Override
	public void onItemClick(View view, int position) {
		// position indexes buildBeanList, which received the same building list that was handed to
		// buildAdapter.
		sendRequestRoomList(buildBeanList.get(position).getId());
	}

}
