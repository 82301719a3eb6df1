/*
 * Lets the user pick contacts and either return them to the caller or invite them into an existing
 * group. onCreate reads the current user's id and the intent's flag. initHeader then sets the
 * title and action button by flag, and initView builds the candidate list from the application's
 * contact map. The candidates' usernames go to a server in one request, and only its success
 * callback builds the adapter. Until that callback runs, nothing can be checked and
 * getToBeAddMembers returns an empty list. Checked state lives in the adapter's boolean array,
 * indexed by list position.
 */
package com.privadex.demonstration.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the intent extras flag (ADDFRIEND or INVITEFRIEND) and, optionally, groupId. Without
 * groupId a new group is assumed and nobody counts as an existing member.
 */
public class GroupPickContactsActivity extends com.easemob.chatuidemo.activity.BaseActivity {
	private ListView listView;
	private PickContactAdapter contactAdapter;
	protected boolean isCreatingNewGroup;
	/**
	 * Usernames already in the target group. It is replaced by an empty list for a new group, so
	 * later contains() checks always have a list.
	 */
	private List<String> exitingMembers;
	private String groupId;
	private Button bt_create;

	private List<String> contactIds;
	private boolean isSignleChecked;
	// 用于向服务器获取头像的List
	private List<User> alluserList;
	/**
	 * Contact map taken from the application. When it is null the candidate list stays empty and
	 * the no-data state is shown.
	 */
	private Map<String, User> users;
	private EditText et_search;
	private long id;
	/**
	 * Values of the "flag" extra that choose the title, button text and click action. Any other
	 * value leaves the title unchanged and the visible button without a listener.
	 */
	public static final int ADDFRIEND = 1;
	public static final int INVITEFRIEND = 2;

	private int flag;

	private EmptyLayout el_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);

		// Long.valueOf throws NumberFormatException if the stored id is not a decimal number.
		id = Long.valueOf(MyApplication.getInstance().getUserBean().getId());
		// Defaults to 0, which matches neither mode.
		flag = getIntent().getIntExtra("flag", 0);

		Log.i("TAG", "GroupPickContactsActivity flag " + flag);

		// initHeader must run after flag is read, because it branches on it.
		initHeader();
		initView();
	}

	private void initView() {

		el_loading = (EmptyLayout) findViewById(R.id.el_loading);
		// The loading state stays until the avatar request's listener hides it or its error
		// listener replaces it.
		el_loading.setErrorType(EmptyLayout.NETWORK_LOADING);

		getIntent().getStringExtra("groupName");
		groupId = getIntent().getStringExtra("groupId");
		if (groupId == null) {
			isCreatingNewGroup = true;
		} else {
			// Existing members come from the chat SDK's local copy of the group.
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			exitingMembers = group.getMembers();
		}
		if (exitingMembers == null)
			exitingMembers = new ArrayList<String>();
		alluserList = new ArrayList<User>();
		contactIds = new ArrayList<String>();
		users = MyApplication.getInstance().getContactList();
		if (users != null) {
			// Example: a map holding a, b and item_groups, with b already in the group, yields
			// [a].
			alluserList = getContacts(users);
			if (alluserList == null || alluserList.size() <= 0) {
				ToastUtil.showToast(this, "您还没有不在该群的好友");
			} else {
				getContactHeader(alluserList);
			}
		} else {
			el_loading.setErrorType(EmptyLayout.NODATA);
			el_loading.setNoDataContent("您还没有好友");
			ToastUtil.showToast(this, "您还没有好友");
		}
		// Sorts by username in String natural order, which is case-sensitive. The adapter is later
		// built on this same list instance, so rows appear in this order.
		Collections.sort(alluserList, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				return lhs.getUsername().compareTo(rhs.getUsername());
			}
		});

	}

	/**
	 * Keeps users whose username is neither of the two special entries and who are not in
	 * exitingMembers. Each kept username is also appended to contactIds.
	 */
	private List<User> getContacts(Map<String, User> users) {
		List<User> alluserList = new ArrayList<User>();
		for (User user : users.values()) {
			if (!user.getUsername().equals("item_new_friends") & !user.getUsername().equals("item_groups")
					& !exitingMembers.contains(user.getUsername())) {
				alluserList.add(user);
				contactIds.add(user.getUsername());
			}
		}
		return alluserList;
	}

	/**
	 * Binds the title, search box and action button. Create returns the picks through save, and
	 * invite adds them to groupId through inviteMembers.
	 */
	private void initHeader() {

		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		et_search = (EditText) findViewById(R.id.et_search);
		bt_create = (Button) findViewById(R.id.bt_header_action);

		if (flag == ADDFRIEND) {
			tv_title.setText("添加好友");
		} else if (flag == INVITEFRIEND) {
			tv_title.setText("邀请好友");
		}
		bt_create.setVisibility(View.VISIBLE);
		if (flag == ADDFRIEND) {
			bt_create.setText("创建");
			bt_create.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					save(v);
				}
			});
		} else if (flag == INVITEFRIEND) {
			bt_create.setText("邀请");
			bt_create.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hiding the button blocks further taps until the worker thread shows it
					// again.
					bt_create.setVisibility(View.INVISIBLE);
					inviteMembers(bt_create);
				}
			});
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sends every candidate username as the "ids" field of one POST. Volley delivers the reply to
	 * getListener or getErrorListener on the main thread.
	 */
	private void getContactHeader(List<User> alluserList) {
		String url = "http://cloud.demo-host.example/app/getUserHeadUrlListByHxIds";
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < alluserList.size(); i++) {
			ids.add(alluserList.get(i).getUsername());
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", ids);
		GsonRequest<FriendsActivity.TempUserList> gRequest;
		gRequest = new GsonRequest<FriendsActivity.TempUserList>(Method.POST, url, FriendsActivity.TempUserList.class, map, getListener(), getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}

	private Response.Listener<FriendsActivity.TempUserList> getListener() {
		return new Response.Listener<FriendsActivity.TempUserList>() {

			@Override
			public void onResponse(FriendsActivity.TempUserList response) {
				// Each returned entry matches a user whose username is "ihome" followed by the
				// entry's id; for example, id 42 matches username ihome42. The match copies avatar
				// and nickname onto that user, and unmatched users keep their fields.
				List<FriendsActivity.TempUser> headerList = response.getList();
				for (int i = 0; i < headerList.size(); i++) {
					for (int j = 0; j < alluserList.size(); j++) {
						if (("ihome" + headerList.get(i).getId()).equals(alluserList.get(j).getUsername())) {
							alluserList.get(j).setAvatar(headerList.get(i).getHeadUrl());
							alluserList.get(j).setNickName(headerList.get(i).getNickName());
						}
					}
				}
				// The adapter is created only here, so selection becomes possible only after a
				// successful reply.
				listView = (ListView) findViewById(R.id.list);
				contactAdapter = new PickContactAdapter(GroupPickContactsActivity.this, R.layout.row_contact_with_checkbox, alluserList);
				listView.setAdapter(contactAdapter);
				el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		};
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure no adapter is built, so nothing can be checked.
				ToastUtil.showToast(GroupPickContactsActivity.this, "请求失败");
				el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		};
	}

	/**
	 * Returns the picked usernames with RESULT_OK as the String array extra "newmembers". The
	 * array is empty when no adapter exists.
	 */
	public void save(View v) {
		setResult(RESULT_OK, new Intent().putExtra("newmembers", getToBeAddMembers().toArray(new String[0])));
		finish();
	}

	/**
	 * 群组成员加群页面选人后保存按钮
	 * 
	 * @param v
	 */
	private void inviteMembers(final View v) {

		// addUsersToGroup is called off the UI thread, and every UI change is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					EMGroupManager.getInstance().addUsersToGroup(groupId, getToBeAddMembers().toArray(new String[0])); // 需异步处理
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(getApplicationContext(), "请求发送失败");
						}
					});
					return;
				}

				try {
					// Waits two seconds after a successful call before restoring the button and
					// showing the success toast.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						v.setVisibility(View.VISIBLE);
						ToastUtil.showToast(getApplicationContext(), "请求发送成功");
					}

				});

			}
		})

		.start();
		// The activity finishes without waiting for the thread, and the toasts use the application
		// context.
		finish();
	}

	/**
	 * adapter
	 * 
	 */
	private class PickContactAdapter extends ContactAdapter {

		/**
		 * One flag per adapter position, sized from the list passed at construction. search
		 * replaces the array when the list changes.
		 */
		private boolean[] isCheckedArray;

		public PickContactAdapter(Context context, int resource, List<User> users) {
			super(context, resource, users);
			isCheckedArray = new boolean[users.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final ImageView iv_action = (ImageView) view.findViewById(R.id.iv_action);
			// Rows are recycled, so the icon is set from the array on every bind instead of
			// relying on the reused view.
			iv_action.setImageResource(isCheckedArray[position] ? R.drawable.shanchu : R.drawable.tianjia_2x);

			// Tapping toggles this position's flag and swaps the icon between the two drawables.
			iv_action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isCheckedArray[position]) {
						iv_action.setImageResource(R.drawable.tianjia_2x);
						isCheckedArray[position] = false;
					} else {
						iv_action.setImageResource(R.drawable.shanchu);
						isCheckedArray[position] = true;
					}
				}
			});

			return view;
		}

	}

	/**
	 * 选中且不在群中的成员
	 */
	private List<String> getToBeAddMembers() {
		// Walks the positions of the check array and keeps checked usernames that are not in the
		// group. Example: checks [true,false,true] over [a,b,c], with c already a member, give
		// [a].
		List<String> members = new ArrayList<String>();
		if (contactAdapter == null) {
			return members;
		}
		int length = contactAdapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getUsername();
			Log.i("TAG", "====== username  " + username + "======= exitingMembers  " + exitingMembers.toString());
			if (contactAdapter.isCheckedArray[i] && !exitingMembers.contains(username)) {
				members.add(username);
			}
		}
		Log.i("TAG", "members.size():" + members.size());
		return members;
	}

	/**
	 * Rebuilds the candidates from the contact map and keeps only those whose nickname exactly
	 * equals the trimmed search text. The match is case-sensitive, and nicknames are the ones the
	 * avatar reply wrote.
	 */
	public void search(View v) {
		List<User> searchUserList = new ArrayList<User>();
		User user = new User();
		List<User> copyList = getContacts(users);

		// Clearing alluserList in place changes the adapter's data too, because the adapter holds
		// this same list.
		alluserList.clear();

		for (int i = 0; i < copyList.size(); i++) {
			if (et_search.getText().toString().trim().equals(copyList.get(i).getNickName())) {
				alluserList.add(copyList.get(i));
			}
		}
		if (alluserList == null || alluserList.size() < 1) {
			el_loading.setErrorType(EmptyLayout.NODATA);
		} else {
			el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
		if (contactAdapter != null) {
			// 列表换成了搜索结果，勾选随之重新开始
			contactAdapter.isCheckedArray = new boolean[alluserList.size()];
			contactAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void back(View view) {

		finish();
	}
}
