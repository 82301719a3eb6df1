/*
 * Looks up chat groups and pairs them with head image URLs from the app server. getEMGroups blocks
 * its caller while a worker thread filters the server's public groups by name and fetches each
 * match in full. getGroupBeanList sends those groups' ids in one Volley POST and returns an empty
 * list at once. The response listener fills that list later with a GroupBean for each matching id.
 * On failure the response listener or the error listener flags a network error on the supplied
 * EmptyLayout.
 */
package com.privadex.demonstration.utils;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.GroupBean;
import com.privadex.demonstration.bean.GroupHeadUrlBean;
import com.privadex.demonstration.bean.GroupHeadUrlListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupBeanUtils {

    /**
     * Replaced on every getGroupBeanList call; each pending request fills the list it was given,
     * not whatever this field holds later.
     */
    private static List<GroupBean> groupBeanList;

    //获取云的Group，取完才返回
    public static List<EMGroup> getEMGroups(final String groupName) {
        // Filled by the worker thread and returned after join, so the caller gets the finished
        // list.
        final List<EMGroup> groupList = new ArrayList<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EMGroupInfo> tempGroupInfoList = EMGroupManager.getInstance().getAllPublicGroupsFromServer();
                    Log.i("TAG", "tempGroupInfoList.size = " + tempGroupInfoList.size());
                    for (EMGroupInfo groupInfo : tempGroupInfoList) {
                        // A null or empty groupName matches nothing, so the result is then an
                        // empty list rather than all groups.
                        if (groupName != null && !groupName.equals("")) {
                            // Case-sensitive substring match: "Garden" matches "East Garden Club"
                            // but not "garden club".
                            if (groupInfo.getGroupName().indexOf(groupName)!=-1 ) { //根据名字筛选
                                groupList.add(EMGroupManager.getInstance().getGroupFromServer(groupInfo.getGroupId()));
                            }
                        }
                    }
                } catch (EaseMobException e) {
                    // On failure the list holds whatever was collected before the exception.
                    e.printStackTrace();
                    Log.i("TAG", "CANT GET GROUPS ");
                }
            }
        });
        thread.start();
        try {
            // join makes the call synchronous; the caller waits until every server call in the
            // worker has finished.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return groupList;
    }

    // 请求群头像，结果异步填入返回的列表
    public static List<GroupBean> getGroupBeanList(List<EMGroup> groupList, final EmptyLayout el_loading) {
        List<String> ids = new ArrayList<>();
        groupBeanList = new ArrayList<>();
        Log.i("TAG","getGroupBeanList    "+(groupList == null ? 0 : groupList.size()));
        // With no groups, no request is made and el_loading is left untouched.
        if(groupList!=null&&groupList.size()>0){
            for (EMGroup group : groupList
                    ) {
                ids.add(group.getGroupId());
            }
            Log.i("TAG", groupList.size() + "=======");
            Map<String, Object> map = new HashMap<>();
            // All ids go out as one list under the single key "ids".
            map.put("ids", ids);
            String urlPath = "http://cloud.example/app/getGroupHeadUrlListByIds";
            GsonRequest<GroupHeadUrlListBean> gRequest = new GsonRequest<GroupHeadUrlListBean>(Request.Method.POST, urlPath, GroupHeadUrlListBean.class, map, getResponseListener(groupList, groupBeanList, el_loading), getErrorListener(el_loading));
            VolleySingleton.getInstance(MyApplication.getInstance()).addToRequestQueue(gRequest);
            Log.i("TAG", "====== groupBeanList          " + groupBeanList.size());
            // Still empty here; entries appear only when the response reaches the Volley callback.
            return groupBeanList;
        }
        Log.i("TAG","===============groupList \u4e3a\u7a7a=============");
        return groupBeanList;
    }

    private static Response.Listener<GroupHeadUrlListBean> getResponseListener(final List<EMGroup> groupList, final List<GroupBean> groupBeanList, final EmptyLayout el_loading) {
        return new Response.Listener<GroupHeadUrlListBean>() {
            @Override
            public void onResponse(GroupHeadUrlListBean response) {
                if (response != null) {
                    // For each URL entry, every group with the same id gets a GroupBean. Groups
                    // without an entry are left out, a repeated id in the response yields
                    // duplicate beans, and the order follows the response list.
                    for (GroupHeadUrlBean groupHeadUrlBean :
                            response.getList()) {
                        for (EMGroup groupInfo :
                                groupList) {
                            if (groupInfo.getGroupId().equals(groupHeadUrlBean.getGroupid())) {
                                GroupBean groupBean = new GroupBean();
                                groupBean.setGroup(groupInfo);
                                groupBean.setHeadUrl(groupHeadUrlBean.getHeadUrl());
                                groupBeanList.add(groupBean);
                            }
                        }

                    }
                } else {
                    // A null body is treated like a transport failure.
                    el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        };
    }

    private static Response.ErrorListener getErrorListener(final EmptyLayout el_loading) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        };
    }
}
