/*
 * Shows a list of clients in two tabs, private (custType 1) and public (custType 2), each with its
 * own cached list. onCreate sets up the title bar and tab labels, attaches the item click that
 * opens the detail screen, and sends the first request. Later tab clicks, sort-header clicks and
 * search all go through getClientList. It posts the current custType, sort and search state and
 * fills the list of whichever tab was active when the request was made. The sort fields and
 * searchStr are shared by both tabs, so a tab fetched later uses the same ordering and filter.
 */
package com.privadex.demonstration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.adapter.ClientAdapter;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.ClientDetailActivity;
import com.privadex.demonstration.activitys.FeedbackActivity;
import com.privadex.demonstration.activitys.NewClientActivity;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.Client;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientListFragment extends FragmentActivity implements View.OnClickListener {

	private ListView mLvClientList;
	private ClientAdapter adapter;
	private List<Client> clientPrivateList,clientPublicList; // 私客，公客不能共用
	private TextView left, right, mTvFollowTime, mTvLogTime, mTvClientClass;
	/**
	 * Holds the activity itself so the anonymous listeners below can use it as a Context and call
	 * finish on it.
	 */
	private ClientListFragment activity = this;
	private EditText search;
	//1表示私客默认 2表示公客
	private String custType = "1";

	// 排序参数
	private String sortName = null;
	/**
	 * -1 means no sortType is sent. The sort headers flip it between 0 and 1, so the first click
	 * from -1 gives 0 and the next gives 1.
	 */
	private int sortType = -1;
	private String searchStr = null;

	// 显示私客or公客
	private boolean isPrivate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientlist);
		initTitle();
		initData();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		search = (EditText) findViewById(R.id.et_search);
		mTvFollowTime = (TextView) findViewById(R.id.followTime);
		mTvLogTime = (TextView) findViewById(R.id.logTime);
		mTvClientClass = (TextView) findViewById(R.id.clientClass);
		mTvFollowTime.setOnClickListener(this);
		mTvLogTime.setOnClickListener(this);
		mTvClientClass.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("static-access")
	private void initData() {
		mLvClientList = (ListView) findViewById(R.id.clientList);
		Client client = new Client();
		clientPrivateList = new ArrayList<Client>();
		// Only the private list gets an adapter here. The public list stays null until its first
		// successful reply, and onClick tests that null to decide whether to fetch.
		adapter = new ClientAdapter(this, clientPrivateList);
		mLvClientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is read from the adapter currently attached, so it belongs to a client of
				// whichever tab is showing.
				startActivity(new Intent(activity, ClientDetailActivity.class).putExtra(
								"id",
								((Client) parent.getItemAtPosition(position)).getId()));// 跳转详情：列表显示的客户
			}
		});

		// The first load uses the defaults: no sortName, no search, and sortType -1, so none of
		// the three optional parameters is sent.
		getClientList(sortName, searchStr, sortType);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		findViewById(R.id.iv_header_action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, NewClientActivity.class));
			}
		});

		left = (TextView) findViewById(R.id.tv_option_left);
		right = (TextView) findViewById(R.id.tv_option_right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		// Paints the private tab as selected and the public one as not, matching the initial
		// isPrivate of true.
		selectOption(left, isPrivate);
		selectOption(right, !isPrivate);
	}

	/**
	 * Resets sortType to 0 rather than -1, so a search that follows still sends sortType 0, with
	 * no sortName.
	 */
	private void cleanParams() {
		searchStr = null;
		sortName = null;
		sortType = 0;
	}

	/**
	 * 获取客户列表
	 */
	private void getClientList(String sortName , String search, int sortType) {

				// The dialog is dismissed in both the success and the error callback.
				final FeedbackActivity.ProgressFragment progress = FeedbackActivity.ProgressFragment.newInstance();
				progress.setMessage("正在加载");
				progress.show(getSupportFragmentManager(), "PROGRESS");
				String url = "http://api.service.example/app/custList";
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("saleId", MyApplication.getInstance().getUserBean().getId()); // 私客只取自己的
				map.put("propertyId", MyApplication.PROPERTY_ID);
				map.put("custType",custType);
				if(!TextUtils.isEmpty(search)){
					map.put("search", search);
				}
				if(!TextUtils.isEmpty(sortName)){
					map.put("sortName", sortName);
				}
				if(sortType!=-1){
					map.put("sortType", sortType);
				}
				// Only the first page of up to 20 clients is requested; nothing here loads further
				// pages.
				map.put("page", 1);
				map.put("pageSize", 20);
				// Captures the tab at request time, because isPrivate may change before the reply
				// arrives; the reply is stored in that tab's list.
				final boolean forPrivate = isPrivate; // 请求的是私客还是公客
				GsonRequest<ClientBean> request = new GsonRequest<>(Request.Method.POST,url, ClientBean.class,map, new Response.Listener<ClientBean>() {
					@Override
					public void onResponse(ClientBean response) {
						progress.dismiss();
						if(forPrivate){
							// clear followed by addAll keeps the same list instance, which the
							// adapter built in initData also holds.
							if( clientPrivateList == null){
								clientPrivateList = new ArrayList<>();
							}else{
								clientPrivateList.clear();
							}
							clientPrivateList.addAll(response.getCusts());

							adapter = new ClientAdapter(activity,clientPrivateList);
						}else{
							if( clientPublicList == null){
								clientPublicList = new ArrayList<>();
							}else{
								clientPublicList.clear();
							}
							clientPublicList.addAll(response.getCusts());
							adapter = new ClientAdapter(activity,clientPublicList);
						}
						if(forPrivate == isPrivate){ // 已切换到另一列表时只存下，切回时显示
							mLvClientList.setAdapter(adapter);
						}
					}
				}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								progress.dismiss();
								ToastUtil.showToast(activity, "加载失败");
							}
						});

				VolleySingleton.getInstance(ClientListFragment.this).addToRequestQueue(request);

			}
	

	/**
	 * Marks a tab label by both its text color and its selected state, so selector drawables react
	 * as well.
	 */
	private void selectOption(TextView tv, boolean isSelected) {
		if (isSelected) {
			tv.setTextColor(getResources().getColor(R.color.newHeadTitleBlue));
		} else {
			tv.setTextColor(getResources().getColor(R.color.white));
		}
		tv.setSelected(isSelected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_option_left:
			isPrivate = true;
			custType = "1";
			selectOption(left, isPrivate);
			selectOption(right, !isPrivate ? true : false);
			// clientPrivateList is built in initData, so this branch normally shows the cached
			// list without a request. The public branch below fetches on its first visit.
			if(clientPrivateList == null){
				getClientList(sortName,searchStr,sortType);
			}else{
				adapter = new ClientAdapter(activity,clientPrivateList);
				mLvClientList.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_option_right:
			isPrivate = false;
			custType = "2";
			selectOption(left, isPrivate);
			selectOption(right, !isPrivate ? true : false);
			if(clientPublicList == null){
				getClientList(sortName,searchStr,sortType);
			}else{
				adapter = new ClientAdapter(activity,clientPublicList);
				mLvClientList.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.followTime:
			sortName = "lastVisitTime";
			// All three headers share one sortType, so switching headers keeps toggling from the
			// last value. For example, followTime sends 0, and a later click on logTime sends 1
			// with createTime.
			sortType = sortType==0?1:0;
			getClientList(sortName,searchStr,sortType);
			break;
		case R.id.logTime:
			sortName = "createTime";
			sortType = sortType==0?1:0;
			getClientList(sortName,searchStr,sortType);
			break;
		case R.id.clientClass:
			sortName = "custGrade";
			sortType = sortType==0?1:0;
			getClientList(sortName,searchStr,sortType);
			break;
		}
	}

	/**
	 * Starts a fresh query: cleanParams drops the sort, and empty text is left out of the request
	 * by the isEmpty check.
	 */
	public void search(View v) {
		cleanParams();
		searchStr = search.getText().toString();
		getClientList(sortName, searchStr, sortType);
	}

	/**
	 * Shape of the list reply: the MsgBean fields plus custs, the clients copied into the active
	 * list.
	 */
	class ClientBean extends MsgBean{
		List<Client> custs;

		public List<Client> getCusts() {
			return custs;
		}

		public void setCusts(List<Client> custs) {
			this.custs = custs;
		}
	}
}
