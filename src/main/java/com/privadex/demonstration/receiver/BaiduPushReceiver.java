/*
 * Receives push-service callbacks and turns them into stored preferences, database rows and UI
 * refreshes. On bind it saves the channel and user ids and, when the first-start check allows,
 * posts them with the property id to the server through the shared Volley queue. Each arriving
 * notification carries JSON custom content. That content is parsed into an AnnouncementBean,
 * written through AnnounceDao and kept in the static field ab, which the click handler later opens
 * in AnnouncementActivity. Pass-through messages only update a preference, and both paths refresh
 * MainActivity's message fragment when that activity is live.
 */
package com.privadex.demonstration.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.privadex.demonstration.activitys.AnnouncementActivity;
import com.privadex.demonstration.activitys.MainActivity;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.AnnouncementBean;
import com.privadex.demonstration.db.AnnounceDao;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.SettingHelper;
import com.privadex.demonstration.utils.SettingUtility;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：百度云推送通知接收器
 */
public class BaiduPushReceiver extends PushMessageReceiver {

    /**
     * Shared between callbacks: onNotificationArrived sets it and onNotificationClicked reads it.
     * A click therefore opens the bean of the most recently arrived notification, and nothing if
     * none has arrived in this process.
     */
    private static AnnouncementBean ab;

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d("TAG", responseString);

        //赋值给全局变量
        if (channelId != null) {
            // Stored as a long, so channelId must be a decimal number within long range or
            // Long.parseLong throws.
            SettingHelper.setEditor(context, "channelId", Long.parseLong(channelId));
        }
        // Written even when null, unlike channelId.
        SettingHelper.setEditor(context, "userId", userId);
        //注册成功后上传百度推送的 userId跟 ChannelId
        if (userId != null && channelId != null) {
            // The server payload needs both ids, so nothing is uploaded unless both arrived;
            // firstStartBaidu() then decides whether this bind uploads at all.
            if (SettingUtility.firstStartBaidu()) {
                update(channelId, userId, context);
            }
        }
    }


    private void update(String channelId, String userId, Context context) {
        String urlPath = "http://cloud.example/app/saveDevice";
        // Form fields for the device registration; deviceType is the fixed value 3 and propertyId
        // comes from the application class.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceType", 3);
        map.put("channelId", channelId);
        map.put("userId", userId);
        map.put("propertyId", MyApplication.PROPERTY_ID);
        CustomStringRequest custom = new CustomStringRequest(Request.Method.POST, urlPath, map, getListener(), getErrorListener());
        // The application context is passed so the shared request queue does not hold on to the
        // receiver's short-lived context.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(custom);
    }

    /**
     * Both listeners only log, so a failed registration is not retried from here.
     */
    public Response.Listener<String> getListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", "loadMsgCode+response=" + response);
            }
        };
    }

    public Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", "onErrorResponse=" + error.getMessage());
            }
        };
    }


    @Override
    public void onDelTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {

    }

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2, String arg3) {

    }

    //透传消息
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        // The raw message replaces any earlier announce_content value; customContentString is not
        // parsed on this path.
        SettingHelper.setEditor(context, "announce_content", message);
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task comes back, and it is used only for the log line below.
        List<ActivityManager.RunningTaskInfo> runningTaskList = mActivityManager.getRunningTasks(1);
        // MainActivity.activity is null when the main screen is not alive, and the refresh is then
        // skipped.
        if (MainActivity.activity != null) {
            MainActivity.activity.getMessageFragment().refresh();
        }
        Log.i("TAG", "baidu push onMessage " + message
                + "--" + customContentString + "   top activity " + (runningTaskList.isEmpty() ? null : runningTaskList.get(0).topActivity));
    }

    //通知点击事件
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        Log.i("TAG", title + " " + description + " " + customContentString);
        if (ab != null) {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity;
            // the bean travels as the extra "announce".
            context.startActivity(new Intent(context, AnnouncementActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("announce", ab));
        }
    }

    //接收消息传递的透传参数
    @Override
    public void onNotificationArrived(Context context, String title, String description,
                                      String customContentString) {
        try {
            // If the custom content is not JSON or lacks messageType or createTime, a
            // JSONException skips everything below, so no preference, bean or row is written.
            JSONObject jObject = new JSONObject(customContentString);
            String type = jObject.getString("messageType");
            Long createTime = jObject.getLong("createTime");
            // messageType arrives as a string and is compared as a number. A match with
            // AnnounceDao.WUYEGONGGAO stores the text under announce_content and any other type
            // under message_content; for example, title "Water" and description "Off at 9" store
            // "Water--Off at 9".
            if (Integer.parseInt(type) == AnnounceDao.WUYEGONGGAO) {
                SettingHelper.setEditor(context, "announce_content", title + "--" + description);
            } else {
                SettingHelper.setEditor(context, "message_content", title + "--" + description);
            }
            AnnounceDao mDao = new AnnounceDao(context);
            // A new bean replaces ab on every arrival, so a click can reach only the latest one.
            ab = new AnnouncementBean();
            ab.setTitle(title);
            ab.setDescription(description);
            ab.setCreateTime(createTime);
            // pushTime is the local receive time in epoch milliseconds as a string, while
            // createTime comes from the sender's JSON.
            ab.setPushTime(new Date().getTime() + "");
            ab.setRead(false);
            ab.setAnnouncemenType(type);
            // Saved as unread, with createTime turned into a string and the type parsed again to
            // an int.
            mDao.saveData(ab.getTitle(), ab.getDescription(), ab.getCreateTime() + "", ab.getPushTime(), AnnounceDao.UNREAD, Integer.parseInt(type));
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskList = mActivityManager.getRunningTasks(1);
            if (MainActivity.activity != null) {
                MainActivity.activity.getMessageFragment().refresh();
            }
            Log.i("TAG", "\tbaidu push onNotificationArrived " + title + "--"
                    + description + " -- " + customContentString);
            Log.i("TAG", "  top activity " + (runningTaskList.isEmpty() ? null : runningTaskList.get(0).topActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {
    }

    @Override
    public void onUnbind(Context arg0, int arg1, String arg2) {

    }

}
