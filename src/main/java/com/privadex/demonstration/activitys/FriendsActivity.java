/*
 * Shows the signed-in user's friend list and lets them open a chat with a friend or delete one.
 * Each time the screen resumes, onResume reloads contacts from the local UserDao and drops the two
 * placeholder entries. It then posts the remaining usernames to the server, merges the returned
 * avatars and nicknames into alluserList, and only then builds the list view in initView. A long
 * press asks for confirmation, deletes the contact through the chat SDK on a background thread,
 * tells the server, and removes the row once the server replies. alluserList is shared by the
 * loader, the response listeners, the click handlers and the adapter.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.SettingHelper;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsActivity extends Activity {
	private FriendsAdapter fAdapter;
	private List<User> userList;
	private UserDao userdao;
	/**
	 * Read once in onCreate from shared preferences; it only decides whether a warning toast is
	 * shown.
	 */
	private Boolean isEasemobConnected;
	/*所有的用户的id和昵称*/
	private ArrayList<User> alluserList;
	/**
	 * Set in onCreate; the confirm dialog, the delete request queue and the delete-response toast
	 * all use it as their Context.
	 */
	public static FriendsActivity activity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_friends);
		userdao = new UserDao(this);
		/*  判断是否连上聊天服务器*/
		isEasemobConnected = SettingHelper.getSharedPreferences(FriendsActivity.this, "is_easemob_connection", false);
		if(!isEasemobConnected){
			ToastUtil.showToast(FriendsActivity.this, "没有连上聊天服务器");
		}
	}
	
	
	/**
	 * 初始化标题
	 */
	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		ImageView iv_action = (ImageView) findViewById(R.id.iv_header_second_action);
		tv_title.setText("我的好友");
		iv_action.setImageResource(R.drawable.selector_tianjia);
		iv_action.setVisibility(View.VISIBLE);
		// The plus icon in the header opens AddFriendActivity; onResume reloads the list when the
		// user comes back.
		iv_action.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendsActivity.this,AddFriendActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 初始化页面
	 */
	private void initView() {
		ListView lv_list = (ListView) findViewById(R.id.list);
		// The long-press handler is attached even when the list is empty. It deletes the entry of
		// alluserList at the pressed position only after the user confirms.
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FriendsActivity.activity);
				builder.setTitle("删除好友");
				builder.setMessage("确认删除好友？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteFriend(alluserList.get(position).getUsername(),position);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				return true;
			}
		});
		// The adapter and the tap-to-chat handler are attached only when friends exist; otherwise
		// the nodata view is shown.
		if (alluserList != null && alluserList.size() > 0) {
			fAdapter = new FriendsAdapter(this, R.layout.row_contact, alluserList);
			lv_list.setAdapter(fAdapter);
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// For a single chat, both userId and groupId carry the friend's username;
					// request code 0 is used for the result.
					Intent intent = new Intent(FriendsActivity.this, ChatActivity.class);
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					intent.putExtra("userId", alluserList.get(position).getUsername());
					intent.putExtra("userNickname", alluserList.get(position).getNickName());
					intent.putExtra("groupId", alluserList.get(position).getUsername());
					intent.putExtra("headUrl", alluserList.get(position).getAvatar());
					startActivityForResult(intent, 0);
				}
			});
			fAdapter.notifyDataSetChanged();
		} else {
			findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 删除好友
	 */
	private void deleteFriend(final String userId, final int position) {
		// Runs off the UI thread because the SDK delete call blocks. The server delete is queued
		// only if that call does not throw; on an EaseMobException the trace is printed and the
		// server is left untouched.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(userId);
					deleteInServer(userId,position);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Rebuilds alluserList from scratch on every call. The list is returned at once, but the view
	 * is built later, after the header request succeeds, or immediately when no friends remain.
	 */
	public List<User> getContacts() {
		alluserList = new ArrayList<User>();
		Map<String, User> users = userdao.getContactList(); 
		//只返回好友信息
		if(users != null){
			for (User user : users.values()) {
				Log.i("TAG", " friendactivity get contact "+user.getUsername());
				// Each ternary yields 0 for a placeholder name and 1 otherwise, so the AND is
				// nonzero only when the name is neither placeholder. For example, "item_groups"
				// gives 1&0=0 and is skipped, while "ihome7" gives 1&1=1 and is kept.
				if(((user.getUsername().equals("item_new_friends")?0:1)&(user.getUsername().equals("item_groups")?0:1)) != 0){
					alluserList.add(user);
				}
			}
		}
		if(alluserList!=null&&alluserList.size()>0){
			//根据环信的ID在自己的数据库中查找头像地址和姓名,并显示
			getContactHeader(alluserList);
		} else {
			initView();
		}
		return alluserList;
	}

	/**
	 * Sends every friend's username as one "ids" list in a single POST. getListener handles
	 * success and getErrorListener handles failure.
	 */
	private void getContactHeader(ArrayList<User> alluserList) {
		String url = "http://cloud.demo.example/app/getUserHeadUrlListByHxIds";
		ArrayList<String> ids = new ArrayList<String>();
		for(int i=0;i<alluserList.size();i++){
			ids.add(alluserList.get(i).getUsername());
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", ids);
		GsonRequest<FriendsActivity.TempUserList> gRequest = new GsonRequest<FriendsActivity.TempUserList>(Method.POST, url, FriendsActivity.TempUserList.class, map, getListener(), getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}
	private Response.Listener<FriendsActivity.TempUserList> getListener(){
		return new Response.Listener<FriendsActivity.TempUserList>() {

			@Override
			public void onResponse(TempUserList response) {
				List<TempUser> headerList = response.getList();
				// Matches each returned entry to a local user by prefixing its numeric id with
				// "ihome", so id 42 matches username "ihome42". Users with no match keep their
				// stored avatar and nickname.
				for(int i=0;i<headerList.size();i++){
					for(int j=0;j<alluserList.size();j++){
						if(("ihome"+headerList.get(i).getId()).equals(alluserList.get(j).getUsername())){
							alluserList.get(j).setAvatar(headerList.get(i).getHeadUrl());
							alluserList.get(j).setNickName(headerList.get(i).getNickName());
						}
					}
				}
				initView();
			}
		};
	}
	/**
	 * Shared by the header and delete requests. It only shows a toast; it neither rebuilds the
	 * view nor changes alluserList.
	 */
	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(FriendsActivity.this, "请求失败");
			}
		};
	}
	
	private void deleteInServer(String userId,final int position) {
		String url = "http://cloud.demo.example/app/deleteUser";
		// substring(5) drops the five characters of the "ihome" prefix, so "ihome42" becomes 42.
		// parseLong throws if the remainder is not a number.
		long userid = Long.parseLong(userId.substring(5));
		Log.i("TAG", "userid "+userid);
		Map<String, Object> map = new HashMap<String, Object>();
		// id is the signed-in user from the application's user bean; userId is the friend's
		// numeric id.
		map.put("id", MyApplication.getInstance().getUserBean().getId());
		map.put("userId", userid);
		GsonRequest<MsgBean> gRequest = new GsonRequest<MsgBean>(Method.POST, url, MsgBean.class, map, getDeleteListener(position),getErrorListener());
		VolleySingleton.getInstance(FriendsActivity.activity).addToRequestQueue(gRequest);
	}

	private Response.Listener<MsgBean> getDeleteListener(final int position) {
		return new Response.Listener<MsgBean>() {

			@Override
			public void onResponse(MsgBean response) {
				ToastUtil.showToast(FriendsActivity.activity, response.getMsg());
				// Removes by the position captured at long-press time, after toasting the server's
				// message.
				alluserList.remove(position);
				fAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Adds nothing to ContactAdapter; rows use the row_contact layout passed in initView.
	 */
	private class FriendsAdapter extends ContactAdapter{

		public FriendsAdapter(Context context, int textViewResourceId, List<User> objects) {
			super(context, textViewResourceId, objects);
		}
		
	}
	
	/**
	 * Gson target for the header lookup: the MsgBean fields plus a list of per-user entries.
	 */
	public class TempUserList extends MsgBean{
		List<TempUser> list;

		public List<TempUser> getList() {
			return list;
		}

		public void setList(List<TempUser> list) {
			this.list = list;
		}
	}
	/**
	 * id holds the numeric server id without the "ihome" prefix that local usernames carry.
	 */
	public class TempUser{
		long id;
		String nickName;
		String headUrl;
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getHeadUrl() {
			return headUrl;
		}
		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}
	}
	@Override
	protected void onResume() {
		// Reloading here refreshes the list each time the screen returns, for example after adding
		// a friend or leaving a chat.
		getContacts();
		initHeader();
		super.onResume();
	}
	
	
}
