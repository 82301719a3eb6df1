/*
 * Shows a chat group's name, description, owner nickname and avatar, and lets a user who is
 * neither a member nor the owner ask to join. Details come from intent extras, or, when the
 * integer extra flag is 1, from the chat SDK's server copy of the group, which also starts a
 * head-URL lookup. Volley POST requests fill in the avatar and owner nickname after the first
 * render. A worker thread checks membership and then shows or hides the join button on the UI
 * thread. A successful join request sets RESULT_OK and closes the screen.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.FriendsActivity.TempUserList;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.GroupHeadUrlBean;
import com.privadex.demonstration.bean.GroupHeadUrlListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.CircularImageViewHome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群介绍
 * 
 */
public class GroupBriefActivity extends Activity {

	/**
	 * These start as intent extras and are overwritten from the server group when flag is 1;
	 * headUrl is replaced again by the head-URL response.
	 */
	private String groupName;
	private String groupDesc;
	private String groupOwner;
	private String headUrl;
	
	/**
	 * Kept as fields because the Volley callbacks reload or reset these views after initView has
	 * returned.
	 */
	private CircularImageViewHome civ_portrait;
	private TextView tv_owner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_brief);
		initHeader();
		initView();
	}
	
	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_header_title)).setText("群聊资料");
	}

	private void initView() {
		final String groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		groupDesc = getIntent().getStringExtra("groupDesc");
		groupOwner = getIntent().getStringExtra("groupOwner");
		headUrl = getIntent().getStringExtra("headUrl");
		int flag = getIntent().getIntExtra("flag", 0);
		
		civ_portrait = (CircularImageViewHome) findViewById(R.id.civ_portrait);
		TextView tv_name = (TextView) findViewById(R.id.tv_group_name);
		tv_owner = (TextView) findViewById(R.id.tv_owner);
		TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
		
		// flag 1 means only the id is relied on: the group is reloaded from the chat server, and
		// on failure a toast is shown and the screen closes before any view is filled.
		if (flag == 1) {
			EMGroup  group = null;
			try {
				group = EMGroupManager.getInstance().getGroupFromServer(
						groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "获取群信息失败");
				finish();
				return;
			}
			groupName = group.getGroupName();
			groupDesc = group.getDescription();
			groupOwner = group.getOwner();
			getHeader(groupId);
		}
		

		// Runs on both paths, so groupOwner must already hold the owner's chat id, either from the
		// extra or from the server group.
		getOwnerName(groupOwner);
		
		// This first load uses the extra; the placeholder stays until getHeader's response loads
		// the fetched URL.
		Glide.with(this).load(headUrl).placeholder(R.drawable.touxiang_group)
				.into(civ_portrait);
		
		tv_name.setText(groupName);
		if (TextUtils.isEmpty(groupDesc)) {
			tv_desc.setText(getResources().getString(R.string.no_group_description));
		} else {
			tv_desc.setText(groupDesc);
		}
		
		final Button bt_join = (Button) findViewById(R.id.bt_join);
		
		final String userName = MyApplication.getInstance().getUserName();
		Log.i("TAG", "groupOwner : " + groupOwner + "   userName : " + userName);
		// 群成员从服务器取，不在UI线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Starts empty so a failed fetch still reaches the check below, where only the
				// owner comparison can then hide the button.
				List<String> members = new ArrayList<String>();
				try {
					members = EMGroupManager.getInstance().getGroupFromServer(
							groupId).getMembers();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				final boolean canJoin = !members.contains(userName) && !groupOwner.equals(userName);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 非群成员且非群主时显示申请按钮
						if (canJoin) {
							bt_join.setVisibility(View.VISIBLE);
						} else {
							bt_join.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
		
		bt_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Log.i("TAG", "join");
							// Throws on failure, so the toast, RESULT_OK and finish below run only
							// after the request is accepted; on an exception the screen stays open
							// with no message.
							EMGroupManager.getInstance().applyJoinToGroup(groupId, "求加入");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast(GroupBriefActivity.this, "加群申请已发送，请等待群主处理");
								}
							});
							
							setResult(RESULT_OK);
							finish();
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
				
			}
		});
	}
	
	protected GroupHeadUrlListBean groupHeadUrlListBean;
	/**
	 * The single group id is sent as a one-element list under the key ids; errors use flag 1 so
	 * the avatar falls back to the default picture.
	 */
	private void getHeader(String groupId) {
		String url = "http://api.example/app/getGroupHeadUrlListByIds";
		GsonRequest<GroupHeadUrlListBean> gRequest;
		
		List<String> ids = new ArrayList<String>();
		ids.add(groupId);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", ids);
		gRequest = new GsonRequest<GroupHeadUrlListBean>(Method.POST, url,
				GroupHeadUrlListBean.class, map, getResponseListener(), getErrorListener(1));
		
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}
	
	private Response.Listener<GroupHeadUrlListBean> getResponseListener() {
		return new Response.Listener<GroupHeadUrlListBean>() {

			@Override
			public void onResponse(GroupHeadUrlListBean response) {
				if (response != null) {
					groupHeadUrlListBean = response;
					List<String> urlList = new ArrayList<String>();
					// Every entry with a non-null URL reloads the avatar, so with several such
					// entries the last one is what stays shown.
					for (GroupHeadUrlBean groupHeadUrlBean : response.getList()) {
						if (groupHeadUrlBean.getHeadUrl() != null) {
							headUrl = groupHeadUrlBean.getHeadUrl();
							Glide.with(GroupBriefActivity.this).load(headUrl).placeholder(R.drawable.touxiang_group)
							.into(civ_portrait);
						}
					}
				}
			}
		};
	}
	
	/**
	 * flag picks the behaviour: 1 (head-URL request) sets the default picture, while any other
	 * value, such as 2 from getOwnerName, leaves the view as it is.
	 */
	private Response.ErrorListener getErrorListener(final int flag) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (flag == 1) {
					civ_portrait.setImageResource(R.drawable.touxiang);
				}
			}
		};
	}
	
	/**
	 * Posts the owner's chat id as a one-element ids list and parses the reply into the user list
	 * type declared in FriendsActivity.
	 */
	private void getOwnerName(String owner) {
		String url = "http://api.example/app/getUserHeadUrlListByHxIds";
		GsonRequest<TempUserList> gRequest;
		
		List<String> ids = new ArrayList<String>();
		Log.i("TAG", "owner " + owner);
		ids.add(owner);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", ids);
		gRequest = new GsonRequest<TempUserList>(Method.POST, url,
				TempUserList.class, map, getListener(), getErrorListener(2));
		
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}
	
	private Response.Listener<TempUserList> getListener() {
		return new Response.Listener<TempUserList>() {

			@Override
			public void onResponse(TempUserList response) {
				// Every returned nickname is logged, but only the first entry is shown; a null or
				// empty list leaves the owner field unchanged.
				if (response.getList() != null) {
					for (int i = 0; i < response.getList().size(); i++) {
						Log.i("TAG", response.getList().get(i).getNickName());
					}
				}
				if (response.getList() != null && response.getList().size() > 0) {
					String nickname = response.getList().get(0).getNickName(); 
					tv_owner.setText(nickname);
				}
				
			}
		};
	}

}
