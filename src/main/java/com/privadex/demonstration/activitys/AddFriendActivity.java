/*
 * Shows a paged list of users who can be added as friends, leaving out the logged-in user and
 * anyone already in the contact list. getData posts a page request whose listener appends the
 * filtered users to userList, the list backing the row adapter. search instead posts a nickname
 * lookup whose listener replaces userList with at most one match. Paging is driven by the list's
 * load-more callback. Tapping a row opens that user's profile. The row's action icon opens a
 * screen for sending a verification message, or shows a toast if the user is already a contact.
 * The logged-in id and the contact ids set in getData are shared by both listeners and by the
 * adapter.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.easemob.chatuidemo.domain.User;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.bean.UserInfoList;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.CircularImageViewHome;
import com.privadex.demonstration.widget.EmptyLayout;
import com.privadex.demonstration.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加好友
 * 
 */
public class AddFriendActivity extends Activity implements LoadMoreListView.OnRefreshListener {

	private LoadMoreListView list;
	private EditText et_search;
	private PickContactAdapter sAdapter;
	/**
	 * Backing list for sAdapter; both response listeners change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<TempUser> userList;
	private EmptyLayout el_loading;
	/**
	 * Usernames of current contacts. The code compares them with "ihome" followed by a user's
	 * numeric id to tell whether that user is already a friend.
	 */
	private List<String> contactIds;
	/**
	 * Logged-in user's id, set in getData; search sends it too, so it must run after the first
	 * getData.
	 */
	private long id;
	/**
	 * Page number sent to the server; it starts at 1 and each load-more callback raises it by one.
	 */
	private int startPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		el_loading = (EmptyLayout) findViewById(R.id.el_loading);
		// The request is queued before initView creates userList and sAdapter. This works because
		// Volley delivers responses on the main thread, which runs them only after onCreate
		// returns.
		getData(startPage);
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
		((TextView) findViewById(R.id.tv_header_title)).setText("添加好友");
		et_search = (EditText) findViewById(R.id.et_search);
	}

	private void initView() {
		list = (LoadMoreListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				Intent intent = new Intent(AddFriendActivity.this, UserBriefActivity.class);
				intent.putExtra("id", userList.get(position).getId());
				startActivity(intent);
			}
		});
		list.setOnRefreshListener(this);
		userList = new ArrayList<TempUser>();
		sAdapter = new PickContactAdapter(this, 1, userList);
		list.setAdapter(sAdapter);
	}

	private void getData(int startPage) {
		UserBean userBean = MyApplication.getInstance().getUserBean();
		id = Long.valueOf(userBean.getId());
		// The full-screen loading state is shown only for the first page; later pages rely on the
		// list's own loading footer, which the listener hides.
		if (startPage == 1) el_loading.setErrorType(EmptyLayout.NETWORK_LOADING);
		Map<String, User> contactList = MyApplication.getInstance().getContactList();
		// Rebuilt on every page load, so contacts added meanwhile are also filtered out of later
		// pages.
		contactIds = new ArrayList<String>();
		for (User user : contactList.values())
			contactIds.add(user.getUsername());
		String url = "http://cloud.demo.example/app/getUserList";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("propertyId", 1);
		map.put("page", startPage);
		// Each page asks for 10 users; the server's response decides how many actually arrive.
		map.put("pageSize", 10);
		GsonRequest<TempUserList> gRequest = new GsonRequest<TempUserList>(Method.POST, url, TempUserList.class, map, getListener(), getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}

	private Response.Listener<TempUserList> getListener() {
		return new Response.Listener<TempUserList>() {
			@Override
			public void onResponse(TempUserList response) {
				// Only code 0 updates the list; any other code leaves the list and the loading
				// state as they were.
				if (response.getCode() == 0) {
					if (response.getUserList() != null && response.getUserList().size() > 0) {
						for (int i = 0; i < response.getUserList().size(); i++) {
							// Skips the logged-in user and existing contacts; for example, user 42
							// is dropped when contactIds holds "ihome42". If a page is made up
							// only of such users, nothing is added, but it still counts as a
							// non-empty page.
							if (response.getUserList().get(i).getId() != id
									&& !contactIds.contains("ihome" + response.getUserList().get(i).getId())) userList.add(response.getUserList().get(i));
						}
						sAdapter.notifyDataSetChanged();
						el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
						list.hideLoadingView();
					} else {
						el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
						ToastUtil.showToast(AddFriendActivity.this, "已经是最后一批了");
						list.hideLoadingView();
					}
				}
			}
		};
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Used by both the page request and the search request. It switches to the error
				// state with a retry message and hides the layout's image.
				el_loading.setErrorType(EmptyLayout.NETWORK_ERROR);
				el_loading.setNoDataContent("加载失败，请稍后再试");
				el_loading.img.setVisibility(View.GONE);
			}
		};
	}

	/**
	 * 点击事件
	 */
	public void search(View v) {
		el_loading = (EmptyLayout) findViewById(R.id.el_loading);
		el_loading.setErrorType(EmptyLayout.NETWORK_LOADING);
		String url = "http://cloud.demo.example/app/findUser";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		// The search term is the trimmed text of the search box, sent along with the logged-in id.
		map.put("nickName", et_search.getText().toString().trim());
		GsonRequest<UserInfoList> gRequest = new GsonRequest<UserInfoList>(Method.POST, url, UserInfoList.class, map, getUserInfoListener(), getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequest);
	}

	private Response.Listener<UserInfoList> getUserInfoListener() {
		return new Response.Listener<UserInfoList>() {
			@Override
			public void onResponse(UserInfoList response) {
				UserInfoList.UserInfo userInfo = response.getUserInfo();
				// A search result replaces everything loaded by paging, so the list is cleared
				// before the single match is shown or the empty state appears.
				userList.clear();
				// A missing user, the logged-in user themselves, or an existing contact all count
				// as no result, and the NODATA state is shown.
				if (userInfo == null || userInfo.getId() == id || contactIds.contains("ihome" + userInfo.getId())) {
					sAdapter.notifyDataSetChanged();
					el_loading.setErrorType(EmptyLayout.NODATA);
				} else {
					// Copies the lookup result into the same TempUser type that paging uses, so
					// one adapter can show rows from either source.
					TempUser temp = new TempUser();
					temp.setId(userInfo.getId());
					temp.setHeadUrl(userInfo.getHeadUrl());
					temp.setNickName(userInfo.getNickName());
					temp.setSex(userInfo.getSex());
					userList.add(temp);
					sAdapter.notifyDataSetChanged();
					el_loading.setErrorType(EmptyLayout.HIDE_LAYOUT);
				}
			}
		};
	}

	@Override
	public void onLoadingMore() {
		// Raises the page before fetching, so the first load-more asks for page 2.
		startPage++;
		getData(startPage);
	}

	/**
	 * Gson target for the page response; its fields are filled by name from the JSON keys code,
	 * msg and userList.
	 */
	class TempUserList {

		int code;
		String msg;
		List<TempUser> userList;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public List<TempUser> getUserList() {
			return userList;
		}

		public void setUserList(List<TempUser> userList) {
			this.userList = userList;
		}

	}

	/**
	 * One row's data: the id used for navigation and contact checks, plus the name, avatar URL and
	 * sex shown in the list.
	 */
	class TempUser {

		long id;
		String nickName;
		String headUrl;
		int sex;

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

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

	}

	/**
	 * Row adapter over userList that shows each user's avatar and nickname, with an action icon
	 * for starting a friend request.
	 */
	private class PickContactAdapter extends ArrayAdapter<TempUser> {

		private LayoutInflater mLayoutInflater;

		public PickContactAdapter(Context context, int res, List<TempUser> TempUsers) {
			super(context, res, TempUsers);
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.row_add_contact, parent, false);
				holder.civ_avatar=(CircularImageViewHome) convertView.findViewById(R.id.civ_avatar);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_action = (ImageView) convertView.findViewById(R.id.iv_action);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null or empty avatar URL falls back to the bundled default image rather than a
			// Glide load.
			if (getItem(position).getHeadUrl()!=null&&!getItem(position).getHeadUrl().equals("")) {
				Glide.with(AddFriendActivity.this).load(getItem(position).getHeadUrl())
						.into(holder.civ_avatar);
			} else {
				holder.civ_avatar.setImageResource(R.drawable.touxiang);
			}
			holder.tv_name.setText(getItem(position).getNickName());
			// The click listener is set again on every bind, so a recycled row always acts on the
			// user at its current position.
			holder.iv_action.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// If the user is already a contact, only a toast is shown; otherwise the id
					// and nickname are passed to the verification-message screen.
					if (contactIds.contains("ihome" + getItem(position).getId())) {
						ToastUtil.showToast(AddFriendActivity.this, "你们已经是好友了");
					} else {
						Intent intent = new Intent(AddFriendActivity.this, SendVerifyMessageActivity.class);
						intent.putExtra("id", getItem(position).getId());
						intent.putExtra("name", getItem(position).getNickName());
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			CircularImageViewHome civ_avatar;
			TextView tv_name;
			ImageView iv_action;
		}
	}
}
