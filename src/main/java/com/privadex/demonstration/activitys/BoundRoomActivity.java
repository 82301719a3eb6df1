/*
 * Guides the user through building, unit and room choices, then binds the chosen house number to
 * the user with a phone number. BoundMainFragment, BuildingFragment and UnitFragment take turns in
 * one container through back-stacked replace transactions, and each reports clicks back to this
 * activity. Building and unit lists come from POST requests through the shared Volley queue. A
 * confirmed room sets houseNo, pops back to the main fragment and posts the location text through
 * the handler given to setHandler. Commit sends the bind request; on code 0 the house number is
 * returned as the activity result and the activity finishes.
 */
package com.privadex.demonstration.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.RoomBean;
import com.privadex.demonstration.bean.UnitBean;
import com.privadex.demonstration.bean.UnitListBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.fragment.BoundMainFragment;
import com.privadex.demonstration.fragment.BuildingFragment;
import com.privadex.demonstration.fragment.UnitFragment;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoundRoomActivity extends FragmentActivity implements BoundMainFragment.BoundMainClickListener,
		BuildingFragment.BuildingItemClickListener, UnitFragment.UnitChildClickListener {
	private BoundMainFragment mainFragment;
	private BuildingFragment buildingFragment;
	protected UnitFragment unitFragment;
	private UserBean userBean;
	/**
	 * Parallel to buildingId: index i holds the remark and id of the same building.
	 */
	private ArrayList<String> buildingList;
	protected ArrayList<Long> buildingId;
	private List<UnitBean> unitList;
	private ArrayList<ArrayList<RoomBean>> roomlist;
	private long houseNo;
	private String mobile;
	/**
	 * Space-joined labels of the current choice, built up as building, then "building unit room".
	 */
	private String location = "";
	/**
	 * Set through setHandler; the confirm dialog sends it a message with what 0 and the location
	 * as obj.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_room);
		
		userBean = MyApplication.getInstance().getUserBean();
		initView();
	}
	private void initView() {
		mainFragment = new BoundMainFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.rl_bound_container, mainFragment, "bound_main").commit();
		// Clicks from the main fragment arrive in onMainClick.
		mainFragment.setBoundMainClickListener(this);
	}

	//获取楼栋列表
	private void getBuildings() {
		String url = "http://api.example/app/getBuildList";
		Map<String,Object> map = new HashMap<String, Object>();
		// Every request in this activity sends propertyId 1.
		map.put("propertyId", 1);
		CustomStringRequest cRequest = new CustomStringRequest(Request.Method.POST, 
															   url, 
															   map, 
															   getListenter(1), 
															   getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(cRequest);
	}
	
	private void getUnits(Long id) {
		String url = "http://api.example/app/getUnitList";
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("propertyId", 1);
		map.put("buildId", id);
		GsonRequest<UnitListBean> gRequest = new GsonRequest<UnitListBean>(Request.Method.POST,
																						url,
																						UnitListBean.class,
																						map, 
																						getUnitListener(),
																						getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}
	/**
	 * type 1 handles the building list and type 2 the bind reply; other values do nothing.
	 */
	private Response.Listener<String> getListenter(final int type) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("TAG", "response : "+response);
				if(type == 1){
					// Reads the "buildList" array; each entry gives an id and a remark at the same
					// index in the two lists.
					JSONArray jsonArray = JSONObject.parseObject(response).getJSONArray("buildList");
					buildingList = new ArrayList<String>();
					buildingId = new ArrayList<Long>();
					Log.i("TAG", "jsonarray "+jsonArray.size());
					for(int i = 0;i<jsonArray.size();i++){
						Log.i("TAG", jsonArray.getJSONObject(i).getString("remark"));
						buildingId.add(jsonArray.getJSONObject(i).getLong("id"));
						buildingList.add(jsonArray.getJSONObject(i).getString("remark"));
					}
					// Created on the first building load only; later loads reuse that instance.
					if(buildingFragment==null){
						buildingFragment = BuildingFragment.newInstance(buildingList);
					}
					FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
					beginTransaction.hide(mainFragment);
					// Added to the back stack so Back, or the pops after confirmation, return to
					// the main fragment.
					beginTransaction.replace(R.id.rl_bound_container, buildingFragment, "bound_building").addToBackStack(null).commit();
					buildingFragment.setBuildingItemClickListener(BoundRoomActivity.this);
				}else if(type==2){
					//绑定房号请求
					JSONObject jsonObject = JSONObject.parseObject(response);
					int code = jsonObject.getInteger("code");
					String msg = jsonObject.getString("msg");
					// Code 0 means bound; code 12 shows the server's msg; any other code gives no
					// feedback.
					if(code==0){
						ToastUtil.showToast(BoundRoomActivity.this, "绑定成功");
						// The caller receives the bound house number as the long extra "houseNo".
						setResult(RESULT_OK,new Intent().putExtra("houseNo", houseNo));
						finish();
					}else if(code ==12){
						ToastUtil.showToast(BoundRoomActivity.this, msg);
					}
					
					
				}
			}
		};
	}
	private Response.Listener<UnitListBean> getUnitListener() {
		return new Response.Listener<UnitListBean>() {
			@Override
			public void onResponse(UnitListBean response) {
				// unitlist and roomlist stay parallel: index i holds unit i's remark and its
				// houses.
				unitList = response.getList();
				ArrayList<String> unitlist = new ArrayList<String>(); 
				roomlist = new ArrayList<ArrayList<RoomBean>>();
				for(int i=0;i<unitList.size();i++){
					unitlist.add(unitList.get(i).getRemark());
					//一个单元里的房子
					ArrayList<RoomBean> templist = new ArrayList<RoomBean>(); 
					for(int j=0;j<unitList.get(i).getHouseList().size();j++){
						templist.add(unitList.get(i).getHouseList().get(j));
					}
					roomlist.add(templist);
				}
				// A new unit fragment is built for each building click, using the lists just
				// parsed.
				unitFragment = UnitFragment.newInstance(unitlist, roomlist);
				FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
				beginTransaction.hide(buildingFragment);
				beginTransaction.replace(R.id.rl_bound_container, unitFragment, "bound_unit").addToBackStack(null).commit();
				unitFragment.setUnitChildClickListener(BoundRoomActivity.this);
			}
		};
	}
	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(BoundRoomActivity.this, "请求数据失败，请稍后再试");
			}
		};
	}

	@Override
	public void onMainClick(View v) {
		switch (v.getId()) {
		case R.id.tv_room:
			// Clears any earlier choice before a new building is picked.
			location = "";
			getBuildings();
			break;
		case R.id.bt_commit:
			EditText et_phone = (EditText) mainFragment.getView().findViewById(R.id.et_phone);
			String mobile = et_phone.getText().toString();
			// houseNo stays 0 until a room is confirmed, and location must be non-empty, so both
			// show that a room was picked.
			if(houseNo != 0 && !location.equals("")){
				if (TextUtils.isEmpty(mobile)) {
					ToastUtil.showToast(this, "请填写您的手机号");
					return;
				}
				if (!IhomeUtils.isPhoneNum(mobile)) {
					ToastUtil.showToast(this, "您的手机号格式不正确");
					return;
				}
				//绑定房号
				boundRoom(houseNo,mobile);
			}else{
				ToastUtil.showToast(this, "请先选择房号");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBuildingItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("TAG", ""+String.valueOf(buildingId.get(position)));
		// The building's remark starts the location text; onUnitChildClick appends to it.
		location = buildingList.get(position);
		//根据buildingId的值获取当前所点击的楼栋的单元
		getUnits((buildingId.get(position)));
		
	}
	@Override
	public void onUnitChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// With building "B1", unit "U2" and room "301", location becomes "B1 U2 301".
		location = location+" "+unitList.get(groupPosition).getRemark()+" "
		+roomlist.get(groupPosition).get(childPosition).getRemark();
		//显示dialog
		showConfirmDialog(roomlist.get(groupPosition).get(childPosition).getId());
	}
	/**
	 * The chosen id is copied into the houseNo field only when the user confirms.
	 */
	private void showConfirmDialog(final long houseNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您选择的房号是\n"+location);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BoundRoomActivity.this.houseNo = houseNo;
				// Two pops undo the unit and building transactions and bring back the main
				// fragment.
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager().popBackStack();
				//把选择的房号传递到mainfragment的edittext
				if(mainFragment==null){
					Log.i("TAG", "mainfragment is null");
				}else{
					// Requires setHandler to have been called before a confirmation.
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.obj = location;
					mHandler.sendMessage(msg);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel keeps only the first space-separated word, so "B1 U2 301" returns to "B1"
				// and the next room choice appends to that again.
				location = location.split(" ")[0];
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	private void boundRoom(long houseNo,String mobile) {
		String url = "http://api.example/app/bindHouseNo";		
		Map<String,Object> map = new HashMap<String, Object>();
		// userId comes from the user held by the application object, read in onCreate.
		map.put("userId", userBean.getId());
		map.put("propertyId", 1);
		map.put("houseNo", houseNo);
		map.put("mobile", mobile);
		CustomStringRequest cRequest = new CustomStringRequest(Request.Method.POST,
				url, map, getListenter(2), getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(cRequest);
	}
}
