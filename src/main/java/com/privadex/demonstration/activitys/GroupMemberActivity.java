/*
 * Lists a chat group's members with avatars and nicknames, puts the owner first, and lets the
 * owner remove other members. Member ids come from the chat SDK's local group copy; one Volley
 * POST fetches all their profiles. Its response builds the list and hides the loading layout,
 * while an error shows an error layout that can be tapped to retry. Removal takes two steps: the
 * chat SDK call on a worker thread, then a server request whose success drops the row at the
 * pressed position.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.CircularImageViewHome;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberActivity extends Activity {

	private EmptyLayout el_loading;
	/**
	 * Profiles from the last successful lookup in display order, owner first; the adapter holds
	 * this same list, so removing from it and notifying the adapter updates the screen.
	 */
	private List<TempHeader> headers;
	/**
	 * Chat-side member ids, kept so a tap on the error layout can resend the same lookup.
	 */
	private List<String> memberIdList;
	private ListView lv_member;
	private MyAdapter mAdapter;
	private String groupId;
	private String owner;
	private GroupMemberActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		activity = this;

		el_loading = (EmptyLayout) findViewById(R.id.el_loading);
		el_loading.setOnLayoutClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getHeaders(memberIdList);
			}
		});

		getData();
		
		
		initHeader();
	}

	private void getData() {
		groupId = getIntent().getStringExtra("groupId");
		// Reads the group from the SDK's local store rather than the server, so the members are
		// whatever the SDK already holds for groupId.
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		memberIdList = new ArrayList<String>();
		memberIdList.addAll(group.getMembers());
		owner = group.getOwner();
		
		getHeaders(memberIdList);

	}

	private void getHeaders(List<String> memberIdList) {
		el_loading.setErrorType(EmptyLayout.NETWORK_LOADING);

		String url = "http://api.example/app/getUserHeadUrlListByHxIds";
		GsonRequest<TempList> gRequest;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", memberIdList);
		gRequest = new GsonRequest<TempList>(Method.POST, url,
				TempList.class, map, getListener(), getErrorListener());

		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}

	private Response.Listener<TempList> getListener() {
		return new Response.Listener<TempList>() {

			@Override
			public void onResponse(TempList response) {

				headers = response.getList();
				
				// 群主移到列表首位
				for (int i = 0; i < headers.size(); i++) {
					Log.i("TAG", headers.get(i).getNickName() + "  " + headers.get(i).getId());
					if (("ihome" + headers.get(i).getId()).equals(owner)) {
						TempHeader tempHeader = headers.get(i);
						headers.remove(i);
						headers.add(0, tempHeader);
					}
				}
				
				
				// The adapter is built only here, after the reorder, so it wraps the final order;
				// each successful response, retries included, creates a fresh adapter.
				initView();

				el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);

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

	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_header_title)).setText("群成员");
	}

	private void initView() {
		lv_member = (ListView) findViewById(R.id.lv_member_list);
		mAdapter = new MyAdapter(this, R.layout.row_contact, headers);
		lv_member.setAdapter(mAdapter);
		// Only the group owner gets a long-press handler; for everyone else long presses do
		// nothing.
		if (MyApplication.getInstance().getUserName().equals(owner)) {
			lv_member
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
	
							// Position 0 holds the owner after the reorder, so the owner's own row
							// never offers removal.
							if (position > 0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										GroupMemberActivity.this.activity);
	
								builder.setTitle("删除群成员");
								builder.setMessage("确认删除该成员？");
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
	
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
	
												// headers and position are read when the dialog is
												// confirmed; deleteMember rebuilds the chat id from
												// the numeric id.
												deleteMember(groupId,
														headers.get(position).getId(), position);
	
												dialog.dismiss();
	
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
	
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
	
												dialog.dismiss();
	
											}
										});
	
								AlertDialog ad = builder.create();
								ad.show();
							}
	
							// Returning false leaves the long click unconsumed.
							return false;
						}
					});
		}

	}

	private void deleteMember(final String groupId, final long userId, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// The SDK call throws on failure, so the server request and row removal follow
					// only a successful chat-side removal; an exception is just printed.
					EMGroupManager.getInstance().removeUserFromGroup(groupId,
							"ihome" + userId);

					deleteMemberInServer(groupId, userId, position);

				} catch (EaseMobException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	private void deleteMemberInServer(String groupId, long userId, final int position) {
		String url = "http://api.example/app/delGroupUser";
		GsonRequest<MsgBean> gRequest;
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupid", groupId);
		map.put("userId", userId);
		gRequest = new GsonRequest<MsgBean>(Method.POST, url,
				MsgBean.class, map, getDeleteListener(position), getDeleteErrorListener());
		
		VolleySingleton.getInstance(activity).addToRequestQueue(gRequest);
	}
	
	private Response.Listener<MsgBean> getDeleteListener(final int position) {
		return new Response.Listener<MsgBean>() {

			@Override
			public void onResponse(MsgBean response) {
				ToastUtil.showToast(activity, "删除群成员成功");
				// Removes by the index captured at the long press; since the adapter shares this
				// list, notifyDataSetChanged redraws without that row.
				headers.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		};
	}
	
	private Response.ErrorListener getDeleteErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(activity, "删除时出错");
			}
		};
	}

	private class MyAdapter extends ArrayAdapter<TempHeader> {

		private Context context;
		private int resource;
		private List<TempHeader> list;

		public MyAdapter(Context context, int resource, List<TempHeader> objects) {
			super(context, resource, objects);
			this.context = context;
			this.resource = resource;
			this.list = objects;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = GroupMemberActivity.this
					.getLayoutInflater();
			ViewHolder holder = new ViewHolder();

			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse the cached views, so only the data binding repeats.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(resource, null);

				holder.civ_avatar = (CircularImageViewHome) convertView
						.findViewById(R.id.civ_avatar);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_owner = (ImageView) convertView.findViewById(R.id.iv_owner);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Glide.with(context).load(list.get(position).getHeadUrl())
					.into(holder.civ_avatar);
			holder.tv_name.setText(list.get(position).getNickName());
			// The owner badge is tied to position 0, which is the owner only because the response
			// handler moved the owner there.
			if (position == 0) {
				holder.iv_owner.setVisibility(View.VISIBLE);
			} else {
				holder.iv_owner.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			CircularImageViewHome civ_avatar;
			TextView tv_name;
			ImageView iv_owner;
		}
	}

	/**
	 * One profile from the lookup: numeric id, avatar URL and nickname, filled by Gson through
	 * TempList.
	 */
	class TempHeader {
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

	/**
	 * Response type parsed by GsonRequest; extends MsgBean and adds the list of member profiles.
	 */
	class TempList extends MsgBean {
		List<TempHeader> list;

		public List<TempHeader> getList() {
			return list;
		}

		public void setList(List<TempHeader> list) {
			this.list = list;
		}

	}

}
