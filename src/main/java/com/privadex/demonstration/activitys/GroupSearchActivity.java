/*
 * Shows the chat server's public groups with their avatars, lets the user filter them by exact
 * name and opens the tapped group. getGroups asks the chat SDK for all public groups and fetches
 * each group's details inside its callback. getGroupBeanList then posts the group ids to a server
 * to get head URLs. Only that reply fills searchGroupBeanList, which the adapter shows, and
 * copyList, the full set that search and an emptied search box restore from. The EmptyLayout shows
 * loading, error and no-data states, and tapping it re-runs getGroups.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.adapter.GroupAdapter;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.GroupBean;
import com.privadex.demonstration.bean.GroupHeadUrlBean;
import com.privadex.demonstration.bean.GroupHeadUrlListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.SettingHelper;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSearchActivity extends Activity {

	protected static final int EMPTY_GROUPS = 0;
	protected static final int ALL_GROUPS = 1;
	protected static final int SEARCH_GROUPS = 2;
	private SearchAdapter sAdapter;
	/**
	 * Backing list of the adapter. It is cleared and refilled in place and never reassigned, so
	 * the adapter sees each change after notifyDataSetChanged.
	 */
	private List<GroupBean> searchGroupBeanList;
	private EditText et_search;
	private ListView lv_groups;
	private EmptyLayout el_loading;
	/**
	 * Receives the list returned by getGroupBeanList, which is still empty at that moment and
	 * filled later by the avatar reply.
	 */
	private List<GroupBean> groupBeanList = new ArrayList<GroupBean>();
	/**
	 * Copy of the last full result, used by search and by clearing the search box.
	 */
	private List<GroupBean> copyList = new ArrayList<GroupBean>();
	private TextView tv_title;
	/**
	 * Read once from preferences in onCreate and unboxed in getGroups.
	 */
	private Boolean isEasemobConnected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_search);

		isEasemobConnected = SettingHelper.getSharedPreferences(GroupSearchActivity.this, "is_easemob_connection", false);
		initHeader();
		initView();
	}

	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText("查找群");

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint("请输入群名称");
		et_search.addTextChangedListener(new TextWatcher() {

			private List<GroupBean> searchList = new ArrayList<GroupBean>();
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an emptied box restores the full list, because typing does not filter;
				// filtering happens in search. The adapter is notified after every edit.
				if (TextUtils.isEmpty(s)) {
					searchGroupBeanList.clear();
					for (GroupBean groupBean : copyList) {
						searchGroupBeanList.add(groupBean);
					}
					el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
				}
				sAdapter.notifyDataSetChanged();
			}
		});

	}

	private void initView() {
		searchGroupBeanList = new ArrayList<GroupBean>();
		el_loading = (EmptyLayout) findViewById(R.id.el_loading);
		el_loading.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGroups();
			}
		});
		lv_groups = (ListView) findViewById(R.id.lv_group_list);
		// The adapter must exist before getGroups and the text watcher run, because both call
		// notifyDataSetChanged on it.
		sAdapter = new SearchAdapter(GroupSearchActivity.this, 0, searchGroupBeanList);
		lv_groups.setAdapter(sAdapter);
		getGroups();
		lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupSearchActivity.this, GroupBriefActivity.class);
				// Reads from searchGroupBeanList, the displayed list, so the position refers to
				// the tapped row.
				intent.putExtra("groupId", searchGroupBeanList.get(position).getGroup().getGroupId());
				intent.putExtra("groupName", searchGroupBeanList.get(position).getGroup().getGroupName());
				intent.putExtra("groupDesc", searchGroupBeanList.get(position).getGroup().getDescription());
				intent.putExtra("groupOwner", searchGroupBeanList.get(position).getGroup().getOwner());
				intent.putExtra("headUrl", searchGroupBeanList.get(position).getHeadUrl());
				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * Passes rendering unchanged to GroupAdapter.
	 */
	public class SearchAdapter extends GroupAdapter {
		public SearchAdapter(Context context, int res, List<GroupBean> grouplist) {
			super(context, res, grouplist);
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {

			return super.getView(position, contentView, parent);
		}
	}

	/**
	 * The internet and connection checks only set the error state. The SDK request below is sent
	 * either way, and its callbacks may replace that state.
	 */
	private void getGroups() {
		el_loading.setErrorType(EmptyLayout.NETWORK_LOADING);

		if (!IhomeUtils.hasInternet()) {
			el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
		}

		if (!isEasemobConnected) {
			el_loading.setNoDataContent("没有连上聊天服务器");
			el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
		}

		// Inside onSuccess, getGroupFromServer is called once per group, one after another. UI
		// changes from these callbacks are posted with runOnUiThread.
		EMGroupManager.getInstance().asyncGetAllPublicGroupsFromServer(new EMValueCallBack<List<EMGroupInfo>>() {
			@Override
			public void onSuccess(final List<EMGroupInfo> emGroupInfoList) {
				Log.i("TAG", "emGroupInfoList  " + emGroupInfoList.size());

				if (emGroupInfoList != null && emGroupInfoList.size() >= 1) {
					List<EMGroup> emGroupList = new ArrayList<EMGroup>();
					for (final EMGroupInfo emGroupInfo : emGroupInfoList) {
						final String id = emGroupInfo.getGroupId();

						try {
							EMGroup emGroup = EMGroupManager.getInstance().getGroupFromServer(id);
							if(emGroup != null){
								emGroupList.add(emGroup);
							}
							Log.i("TAG", id);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
					Log.i("TAG", "emGroupList " + emGroupList.size());
					// The returned list is empty at this point; the avatar reply fills it later.
					groupBeanList = getGroupBeanList(emGroupList);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							el_loading.setErrorType(EmptyLayout.NODATA);
						}
					});
				}
			}

			@Override
			public void onError(int errorCode, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				});
			}
		});

	}

	/**
	 * Sends all group ids as "ids" in one POST and returns the list the listener will fill. With
	 * an empty input no request is sent and the list stays empty.
	 */
	private List<GroupBean> getGroupBeanList(List<EMGroup> groupList) {
		List<String> ids = new ArrayList<String>();
		final List<GroupBean> groupBeanList = new ArrayList<GroupBean>();
		Log.i("TAG", "getGroupBeanList    " + groupList.size());
		if (groupList != null && groupList.size() > 0) {

			for (EMGroup group : groupList) {
				ids.add(group.getGroupId());

			}
			Log.i("TAG", groupList.size() + "=======");

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ids", ids); // 群聊id数组
			String urlPath = "http://cloud.demo-host.example/app/getGroupHeadUrlListByIds";
			GsonRequest<GroupHeadUrlListBean> gRequest = new GsonRequest<GroupHeadUrlListBean>(Method.POST, urlPath,
					GroupHeadUrlListBean.class, map, getResponseListener(groupList, groupBeanList), getErrorListener());
			VolleySingleton.getInstance(MyApplication.getInstance()).addToRequestQueue(gRequest);

			Log.i("TAG", "====== groupBeanList          " + groupBeanList.size());
		} else {
			Log.i("TAG", "===============groupList 为空=============");
		}
		return groupBeanList;
	}

	/**
	 * Builds a GroupBean for every pair of avatar entry and group whose ids are equal, so groups
	 * absent from the reply are not shown. Example: groups [g1,g2] and reply [g2] show only g2.
	 */
	private Response.Listener<GroupHeadUrlListBean> getResponseListener(final List<EMGroup> groupList, final List<GroupBean> groupBeanList) {
		return new Response.Listener<GroupHeadUrlListBean>() {

			@Override
			public void onResponse(GroupHeadUrlListBean response) {
				if (response != null && response.getList().size() > 0) {
					for (GroupHeadUrlBean groupHeadUrlBean : response.getList()) {
						for (EMGroup groupInfo : groupList) {
							if (groupInfo.getGroupId().equals(groupHeadUrlBean.getGroupid())) {
								GroupBean groupBean = new GroupBean();
								groupBean.setGroup(groupInfo);
								groupBean.setHeadUrl(groupHeadUrlBean.getHeadUrl());
								groupBeanList.add(groupBean);
							}
						}
					}
					// Cleared and refilled in place so the adapter keeps the same list instance.
					if (searchGroupBeanList != null && searchGroupBeanList.size() > 0) {
						searchGroupBeanList.clear();
					}
					for (GroupBean groupBean : groupBeanList) {
						searchGroupBeanList.add(groupBean);
					}
					Log.i("TAG", "groupBeanList  " + groupBeanList.size() + " -- searchGroupBeanList  " + searchGroupBeanList.size());
					sAdapter.notifyDataSetChanged();
					el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
					// copyList mirrors what was just shown, giving search and the text watcher the
					// full set.
					copyList.clear();
					for (GroupBean groupBean : searchGroupBeanList) {
						copyList.add(groupBean);
					}
				} else {
					// An empty or null reply sets NODATA_ENABLE_CLICK. The layout's click listener
					// calls getGroups again.
					el_loading.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);
				}
			}
		};
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		};
	}

	/**
	 * Does an exact, case-sensitive match of the trimmed text against group names in copyList, and
	 * if several groups match, the last one wins. Empty text does nothing. With no match NODATA is
	 * set, while the previous rows stay in the list.
	 */
	public void search(View v) {
		String search = et_search.getText().toString().trim();
		GroupBean searchGroup = new GroupBean();
		if (!TextUtils.isEmpty(search)) {
			if ((copyList != null) && (copyList.size() > 0)) {
				for (GroupBean groupBean : copyList) {
					Log.i("TAG", "et_search " + search + " group " + groupBean.getGroup().getGroupName());
					if (groupBean.getGroup().getGroupName().equals(search)) {
						searchGroup = groupBean;
					}
				}
			}
			if (searchGroup.getGroup() != null) {
				searchGroupBeanList.clear();
				searchGroupBeanList.add(searchGroup);
				sAdapter.notifyDataSetChanged();
				el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
			} else {
				el_loading.setErrorType(EmptyLayout.NODATA);
			}
		}

	}

}
