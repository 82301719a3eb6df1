/*
 * Lists the groups the user belongs to and opens a group chat when one is tapped. getGroupList
 * asks the chat server for the user's groups, gathers their ids and posts them with a Volley
 * GsonRequest to fetch head images, QR codes and descriptions. The response listener joins those
 * records to the EMGroup objects by group id and binds the result to the ListView. el_loading
 * shows the loading, error, empty or hidden state at each step. The list reloads on create, on
 * every resume and on return from any started screen, and the header buttons open the search and
 * new-group screens.
 */
package com.privadex.demonstration.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.adapter.GroupAdapter;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.GroupBean;
import com.privadex.demonstration.bean.GroupHeadUrlBean;
import com.privadex.demonstration.bean.GroupHeadUrlListBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.SettingHelper;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊列表
 * 
 */
public class GroupsActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {

    private ListView groupListView;
    protected List<EMGroup> grouplist;
    private InputMethodManager inputMethodManager;
    private EmptyLayout el_loading;
    /**
     * A static reference to the live activity. It is set in onCreate and cleared in onDestroy, so
     * it is null whenever no instance exists.
     */
    public static GroupsActivity instance;
    private GroupAdapter groupAdapter;
    private UserBean userBean;
    /**
     * Holds the last response that had at least one entry. Empty or null responses leave it
     * unchanged.
     */
    private GroupHeadUrlListBean groupHeadUrlListBean;
    /**
     * Read once in onCreate from shared preferences, with a default of false. getGroupList does
     * not read it again, so a later change shows only after the activity is created anew.
     */
    private Boolean isEasemobConnected;// 是否登录环信服务器成功
    
    /**
     * Created on the main thread. Code 0 means the server returned no groups and switches
     * el_loading to its no-data state.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    el_loading.setErrorType(EmptyLayout.NODATA);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_groups);
        userBean = MyApplication.getInstance().getUserBean();
        
        instance = this;
        isEasemobConnected = SettingHelper.getSharedPreferences(this,
                "is_easemob_connection", false);
        initHeader();
        initView();
    }

    /**
     * init all view
     */
    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        el_loading = (EmptyLayout) findViewById(R.id.el_loading);

        // Tapping the loading or error layout repeats the whole fetch, including the server
        // request for head images.
        el_loading.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getGroupList();
            }
        });
        
        getGroupList();
    }

    /**
     * init the header
     */
    private void initHeader() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("我的群组");
        // 群组搜索
        ImageView iv_header_action = (ImageView) findViewById(R.id.iv_header_action);
        iv_header_action.setImageResource(R.drawable.selector_sousuo);
        iv_header_action.setVisibility(View.VISIBLE);
        iv_header_action.setOnClickListener(this);
        // 新建群组
        ImageView iv_header_second_action = (ImageView) findViewById(R.id.iv_header_second_action);
        iv_header_second_action.setImageResource(R.drawable.selector_chuangjian);
        iv_header_second_action.setVisibility(View.VISIBLE);
        iv_header_second_action.setOnClickListener(this);

    }

    /**
     * get groups from easemobs
     */
    private void getGroupList() {
        // 设置加载为加载状态
        el_loading.setErrorType(EmptyLayout.NETWORK_LOADING);
        // 如果没有连接网络
        if (!IhomeUtils.hasInternet()) {
            el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
        // 如果没有登录环信,不能进行操作环信服务器
        if (!isEasemobConnected) {
            el_loading.setNoDataContent("没有连上聊天服务器");
            el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
        // 从环信服务器获取群组列表，再按群id获取群头像等信息
        EMGroupManager.getInstance().asyncGetGroupsFromServer(
                new EMValueCallBack<List<EMGroup>>() {

                    @Override
                    public void onSuccess(final List<EMGroup> grouplist) {
                        Log.i("TAG", "onSuccess");
                        // Ids are gathered in the same order as the server's group list.
                        List<String> ids = new ArrayList<String>();
                        for (EMGroup emGroup : grouplist) {
                            ids.add(emGroup.getGroupId());
                        }
                        // With no groups, code 0 is sent and the method returns before any
                        // head-image request is built.
                        if (ids == null || ids.size() < 1) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            handler.sendEmptyMessage(msg.what);
                            return;
                        }
                        Log.i("TAG", grouplist.size() + "=======" + MyApplication.getInstance()
                                .getUserName());
                        // The id list is sent under the "ids" key. The listeners capture grouplist
                        // so the response can be joined to these same EMGroup objects.
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("ids", ids);
                        String url = "http://server.example/app/getGroupHeadUrlListByIds";
                        GsonRequest<GroupHeadUrlListBean> gRequest = new GsonRequest<GroupHeadUrlListBean>(
                                Request.Method.POST, url, GroupHeadUrlListBean.class, params,
                                getResponseListener(grouplist), getErrorListener());

                        VolleySingleton.getInstance(GroupsActivity.this).addToRequestQueue(gRequest);

                    }

                    @Override
                    public void onError(int arg0, String arg1) {
                        // Switched to the main thread before the view is touched.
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
     * 获取群图片的listener
     * 
     * @param grouplist
     * @return
     */
    private Response.Listener<GroupHeadUrlListBean> getResponseListener(final List<EMGroup> grouplist) {
        return new Response.Listener<GroupHeadUrlListBean>() {

            @Override
            public void onResponse(GroupHeadUrlListBean response) {
                Log.i("TAG", "  " + el_loading.getErrorState());
                // Only a non-null response with a non-empty list fills the view. Anything else
                // shows NODATA_ENABLE_CLICK.
                if (response != null && response.getList().size() > 0) {
                    groupHeadUrlListBean = response;
                    List<GroupBean> groupBeanList = new ArrayList<GroupBean>();
                    // A nested-loop join on group id, ordered by the server's records. For
                    // example, grouplist [A, B, C] with records for B and A gives beans [B, A],
                    // and C is dropped because it has no record. A repeated record produces a
                    // repeated row.
                    for (GroupHeadUrlBean groupHeadUrlBean : response.getList()) {
                        for (EMGroup emGroup : grouplist) {
                            if (emGroup.getGroupId().equals(groupHeadUrlBean.getGroupid())) {
                                GroupBean groupBean = new GroupBean();
                                groupBean.setGroup(emGroup);
                                groupBean.setHeadUrl(groupHeadUrlBean.getHeadUrl());
                                groupBean.setQrcode(groupHeadUrlBean.getQrcode());
                                groupBean.setDescription(groupHeadUrlBean.getDescription());
                                groupBeanList.add(groupBean);

                                Log.i("TAG", "   groupheadurlbean  :" + groupHeadUrlBean.toString());
                            }
                        }
                    }
                    // A new adapter and click listener are set on each successful response,
                    // replacing those from any earlier load.
                    groupListView = (ListView) findViewById(R.id.lv_group_list);
                    groupAdapter = new GroupAdapter(GroupsActivity.this, 1, groupBeanList);
                    groupListView.setAdapter(groupAdapter);
                    groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                            // 进入群聊
                            Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                            // it is group chat
                            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                            // Each extra is read from the adapter at the tapped position, so it
                            // matches the row as displayed.
                            intent.putExtra("groupId",
                                    groupAdapter.getItem(pos).getGroup().getGroupId());
                            intent.putExtra("headUrl",
                                    groupAdapter.getItem(pos).getHeadUrl());
                            intent.putExtra("qrcode",
                                    groupAdapter.getItem(pos).getQrcode());
                            intent.putExtra("description",
                                    groupAdapter.getItem(pos).getDescription());
                            // Started for a result, so coming back from the chat triggers
                            // onActivityResult and a reload.
                            startActivityForResult(intent, 0);
                        }
                    });
                    groupAdapter.notifyDataSetChanged();
                    // Once the list is bound, the loading or empty overlay is hidden.
                    el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {
                    el_loading.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);
                }

            }
        };
    }

    /**
     * 获取群图片的异常listener
     * 
     * @return
     */
    private Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a parse failure, shows the network-error state.
                // Tapping it retries.
                el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);

            }
        };
    }

    /**
     * 返回结果时实时更新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result from chat, search or new-group triggers a reload, whatever the request and
        // result codes.
        getGroupList();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 恢复时刷新群组列表
     */
    @Override
    public void onResume() {
        // onResume also follows onCreate, so a fresh start requests the list from both initView
        // and here.
        super.onResume();
        getGroupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from pointing at a destroyed activity.
        instance = null;
    }

    @Override
    public void back(View view) {
        // Has the same effect as the header back button handled in onClick.
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_header_action:
                // 搜索群组
                startActivityForResult(new Intent(this, GroupSearchActivity.class), 0);
                break;
            case R.id.iv_header_second_action:
                // 新建群组
                startActivityForResult(new Intent(this, NewGroupActivity.class), 0);
                break;
            default:
                break;
        }

    }

}
