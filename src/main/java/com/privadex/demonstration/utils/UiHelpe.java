/*
 * Static helpers for screens: opening the user brief and login activities, starting the camera
 * with a prepared output file, posting an approval request through the shared Volley queue, and
 * showing the share dialog. TAKE_PICTURE is the request code the camera result comes back with.
 */
package com.privadex.demonstration.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privadex.demonstration.activitys.LoginActivity;
import com.privadex.demonstration.activitys.UserBriefActivity;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.ShareDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UiHelpe {
	/** 拍照的请求码 */
	public static final int TAKE_PICTURE = 1;

	/** 相册选择图片的请求码 */
	public static final int CHOOSE_ALBUM = 2;

	// 显示用户简介页面
	public static void showUserBriefActivity(Context context, long id) {
		Intent intent = new Intent(context, UserBriefActivity.class);
		// The id is stored as a long extra, so the receiving screen must read it with a long
		// getter.
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	// 显示登录页面
	public static void showLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	// 调用拍照功能
	@SuppressLint("SimpleDateFormat")
	public static String photo(Activity mActivity) {
		String savePath = "";
		String photoPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ihome/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		// savePath stays empty when external storage is not mounted, which leads to a toast and a
		// null return.
		if (StringUtils.isEmpty(savePath)) {
			ToastUtil.showToast(mActivity, "无法保存照片，请检查SD卡是否挂载");
			photoPath = null;
		} else {
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// The timestamp has second precision, so two photos taken within the same second get
			// the same file name.
			String fileName = "ihome_" + timeStamp + ".jpg";// 照片命名
			File out = new File(savePath, fileName);
			Uri uri = Uri.fromFile(out);
			// The path is returned before the camera has written anything; the file exists only
			// after the result for TAKE_PICTURE arrives in the activity.
			photoPath = savePath + fileName;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定照片存储位置，通过一个URI地址去标识这个文件的存储路径和文件名字
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// 开启一个带有返回值的Activity，请求码为TAKE_PICTURE
			mActivity.startActivityForResult(intent, TAKE_PICTURE);
		}
		return photoPath;
	}

	public static void sendRequestData(String id, int type,
			String directives, String nextApproversId,
			String nextApproversName, Context mContext,
			Response.Listener mResponseListener,
			Response.ErrorListener mResponseErrorListener) {
		
		String urlPath = "http://api.example/app/approve";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("type", type);
		map.put("directives", directives);
		map.put("nextApproversId", nextApproversId);
		map.put("nextApproversName", nextApproversName);
		// The reply is parsed into a MsgBean and delivered to the given listeners; the request is
		// queued through the application context rather than the passed one.
		GsonRequest<MsgBean> mRequest = new GsonRequest<MsgBean>(Request.Method.POST, urlPath,
				MsgBean.class, map, mResponseListener, mResponseErrorListener);
		VolleySingleton.getInstance(mContext.getApplicationContext())
				.addToRequestQueue(mRequest);
	}
	public static void handleShare(Context context, String shareUrl, String invitationCode) {
		ShareDialog mShareDialog = new ShareDialog(context);
		mShareDialog.setCancelable(true);
		mShareDialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) mShareDialog
				.findViewById(android.R.id.title);
		title.setTextSize(15);
		mShareDialog.setTitle("分享");
		mShareDialog.setShareUrl(shareUrl);
		// The invitation code is passed on as the share statistics id.
		mShareDialog.setShareStatisticsId(invitationCode);
		mShareDialog.show();
	}
}
