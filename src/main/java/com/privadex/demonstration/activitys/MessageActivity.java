/*
 * Lists stored invitation messages and adds each sender's avatar URL, nickname and numeric id,
 * fetched from the server. onCreate loads the messages from the local DAO, posts the senders' ids,
 * sets up the header and finds the list view. The response later matches senders to the returned
 * entries and attaches the adapter. If the request fails, the messages are still shown without
 * that extra data; if no messages are stored, no request is made and no adapter is set. Opening
 * the screen also resets the unread count of the new-friends contact entry.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.adapter.NewFriendsMsgAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends Activity {
	private List<InviteMessage> msgs;
	private ListView lv_messages;
	private List<TempHeader> headers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// getData only queues the header request, so the header and list view are still set up
		// here before its result is handled.
		getData();
		initHeader();
		initView();
	}
    @Override
    protected void onResume() {
        super.onResume();
    }
	private void getData() {
		// 获取message的dao
		InviteMessgeDao dao = new InviteMessgeDao(this);
		Log.i("TAG", "HXSDKHelper.getInstance().getHXId() : "+ HXSDKHelper.getInstance().getHXId());
		 Log.i("TAG", " message activity contactlist size "+ MyApplication.getInstance().getContactList().values().size());
		msgs = dao.getMessagesList();
		if(MyApplication.getInstance().getContactList().get("item_new_friends")==null){
			Log.i("TAG", "contactlist dont have new friends");
		}
		// The sender request is sent only when messages are stored; with none, lv_messages never
		// gets an adapter.
		if(msgs.size()>0){
			getHeader(msgs);
		}
		// Opening this screen zeroes the unread count on the new-friends contact entry, when the
		// contact list contains that entry.
		if(MyApplication.getInstance().getContactList().get("item_new_friends")!=null){
			MyApplication.getInstance().getContactList().get("item_new_friends").setUnreadMsgCount(0);
		}
	}
	/**
	 * 根据getMessagesList 返回的数据获取消息用户的信息
	 */
	private void getHeader(List<InviteMessage> msgs) {
		List<String> userList = new ArrayList<String>();
		for(InviteMessage msg : msgs){
			// One id is added per message, so a sender with several messages appears that many
			// times in ids.
			userList.add(msg.getFrom());
		}
		String url = "http://cloud.estate-demo.example/app/getUserHeadUrlListByHxIds";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", userList);
		GsonRequest<TempList> gRequest = new GsonRequest<TempList>(Request.Method.POST, url, TempList.class, map, getListener(), getErrorListener());
		VolleySingleton.getInstance(MessageActivity.this).addToRequestQueue(gRequest);
	}
	private Response.Listener<TempList> getListener(){
		return new Response.Listener<TempList>(){

			@Override
			public void onResponse(TempList response) {
				headers = response.getList();
				// Looks up lv_messages again before the adapter is attached below.
				initView();
				// Every returned entry is compared with every message. A message matches when its
				// sender string is "ihome" followed by the entry's id; for example, id 42 matches
				// "ihome42". Every matching message gets that entry's avatar, nickname and id.
				for(int i=0;i<headers.size();i++){
					for(int j=0;j<msgs.size();j++){
						Log.i("TAG", "msgs.get(j).getFrom()"+msgs.get(j).getFrom());
						if(msgs.get(j).getFrom().equals("ihome"+headers.get(i).getId())){
							msgs.get(j).setHeader(headers.get(i).getHeadUrl());
							msgs.get(j).setNickName(headers.get(i).getNickName());
							msgs.get(j).setFromId(headers.get(i).getId());
						}
							
					}
				}
				// Messages with no matching entry keep their stored values and are still listed.
				NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(MessageActivity.this, 1, msgs);
				lv_messages.setAdapter(adapter);
			}
			
		};
	}
	private Response.ErrorListener getErrorListener(){
		return new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure, the same messages are shown without avatar or nickname data,
				// together with a toast.
				lv_messages.setAdapter(new NewFriendsMsgAdapter(MessageActivity.this, 1, msgs));
				ToastUtil.showToast(MessageActivity.this, "用户信息加载失败");
			}
			
		};
	}
	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_header_title)).setText("消息");
	}
	private void initView(){
		lv_messages = (ListView) findViewById(R.id.lv_messages);
	}
	
	/**
	 * The reply type handed to GsonRequest: the MsgBean fields plus a list of sender entries.
	 */
	class TempList extends MsgBean{
		List<TempHeader> list;

		public List<TempHeader> getList() {
			return list;
		}

		public void setList(List<TempHeader> list) {
			this.list = list;
		}
		
	}
	/**
	 * One sender entry from the reply: numeric id, avatar URL and nickname.
	 */
	class TempHeader{
		long id;
		String headUrl;
		String nickName;
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getHeadUrl() {
			return headUrl;
		}
		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
	}
}
