/*
 * Shows one kind of announcement, picked by the "messageType" intent extra (YUNDUOXIAOXI or
 * WUYEGONGGAO), backed by a local AnnounceDao cache. initData shows the cached list and asks the
 * network only when the cache is empty. Pull-to-refresh and a tap on the error layout also send
 * the request. A successful reply replaces the adapter's contents, saves each item to the DAO as
 * read and stores a title--description summary in settings. A failed reply shows the network-error
 * layout. The list field is shared by the listeners, the item-click handler and the adapter, so
 * clicks index into whatever data was loaded last.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.PropertyAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.AnnouncementBean;
import com.privadex.demonstration.bean.AnnouncementListBean;
import com.privadex.demonstration.db.AnnounceDao;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.SettingHelper;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Codes sent as the messageType request parameter and passed to dao.saveData; a missing extra
	 * leaves mType at -1, which blocks requests.
	 */
	public static final int YUNDUOXIAOXI = 0;
	public static final int WUYEGONGGAO = 1;
	/**
	 * Item clicks index into this by position, so it is reassigned whenever the adapter's data is
	 * replaced.
	 */
	private List<AnnouncementBean> list = new ArrayList<AnnouncementBean>();
	private PropertyActivity activity = this;
	private PropertyAdapter mAdapter;
	private ListView mListView;
	private int mType;
	private AnnounceDao dao;
	private ImageView mIvNoContent;
	private EmptyLayout mEmptyLayout;
	private SwipeRefreshLayout mSwipeRefres;
	private Response.Listener<AnnouncementListBean> handleListener = new Response.Listener<AnnouncementListBean>() {
		@Override
		public void onResponse(AnnouncementListBean response) {
			// Clearing first makes a reply replace the shown rows instead of adding to them.
			mAdapter.clear();
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			// Reassigned so that click positions line up with the newly shown rows.
			list = response.getAnnouncement_list();
			if (list != null && list.size() > 0) {
				mAdapter.addData(list);
				// The settings key is overwritten on each pass, so after the loop it holds the
				// last item's summary; a last item titled "Notice" with description "Water off"
				// leaves "Notice--Water off".
				for (int i = 0; i < list.size(); i++) {
					AnnouncementBean ab = list.get(i);
					if (mType == WUYEGONGGAO) {
						SettingHelper.setEditor(activity, "announce_content",
								ab.getTitle() + "--" + ab.getDescription());
					} else {
						SettingHelper.setEditor(activity, "message_content",
								ab.getTitle() + "--" + ab.getDescription());
					}
					// Each item is stored with AnnounceDao.READ and the current type; appending ""
					// turns the creation time into a string.
					dao.saveData(ab.getTitle(), ab.getDescription(),
							ab.getCreateTime() + "", ab.getPushTime(), AnnounceDao.READ, mType);
				}
			} else {
				mIvNoContent.setVisibility(View.VISIBLE);
			}

			// Stops the spinner only if a pull refresh started it, so a first load or a retry
			// leaves the swipe state alone.
			if (mSwipeRefres.isRefreshing()) {
				setSwipeRefreshLoadedState();
			}
		}
	};
	private Response.ErrorListener handleErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("TAG", "error=" + error.getMessage());
			// The error layout stays clickable, and its click listener sends the request again.
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			if (mSwipeRefres.isRefreshing()) {
				setSwipeRefreshLoadedState();
			}
		}
	};
	private TextView tvHeaderTitle;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_happy);
		// initData must run first: initHeader picks its title from mType, and initView attaches
		// the mAdapter that initData creates. A request started here is answered on the main
		// thread after onCreate returns, so the views exist by then.
		initData();
		initHeader();
		initView();
	}

	private void initHeader() {
		back = (ImageView) findViewById(R.id.back);
		tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Any other value, including -1, gets the 物业公告 title.
		if (mType == YUNDUOXIAOXI) {
			tvHeaderTitle.setText("云朵消息");
		} else {
			tvHeaderTitle.setText("物业公告");
		}
	}

	private void initData() {
		// -1 when the extra is missing.
		mType = getIntent().getIntExtra("messageType", -1);
		dao = new AnnounceDao(this);
		mAdapter = new PropertyAdapter();
		// WUYEGONGGAO reads announcements; any other type reads messages.
		if (mType == WUYEGONGGAO) {
			list = dao.getAnnounceList();
		} else {
			list = dao.getMessageList();
		}
		Log.i("TAG", list.size() + "");
		// A cache hit shows the stored rows, and no request is sent.
		if (list != null && list.size() > 0) {
			mAdapter.addData(list);
		} else {
			sendRequestData();
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list_view);
		mIvNoContent = (ImageView) findViewById(R.id.iv_no_content);
		mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mSwipeRefres = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		mSwipeRefres.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		mSwipeRefres.setOnRefreshListener(this);
		// Starts in the loading state; it is hidden just below when cached rows exist.
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				sendRequestData();
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only an unread item is marked read and redrawn; the bean is then passed whole to
				// AnnouncementActivity.
				if (!list.get(position).isRead()) {
					list.get(position).setRead(true);
					mAdapter.notifyDataSetChanged();
				}
				startActivity(new Intent(activity, AnnouncementActivity.class)
						.putExtra("announce", list.get(position)));
			}
		});
		if (list != null && list.size() > 0) {
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			if (mSwipeRefres.isRefreshing()) {
				setSwipeRefreshLoadedState();
			}
		}
	}

	private void sendRequestData() {
		// Without a valid type no request is sent, so the loading layout or refresh spinner stays
		// as it was.
		if (mType != -1) {
			String urlPath = "http://cloud.property-demo.example/app/getAnnouncementList";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("propertyId", MyApplication.PROPERTY_ID);
			map.put("messageType", mType);
			GsonRequest<AnnouncementListBean> custom = new GsonRequest<AnnouncementListBean>(
					Method.POST, urlPath, AnnouncementListBean.class, map,
					handleListener, handleErrorListener);
			VolleySingleton.getInstance(this).addToRequestQueue(custom);
		}

	}

	/**
	 * Disabling the swipe while loading stops a second pull from starting another request;
	 * setSwipeRefreshLoadedState enables it again.
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefres != null) {
			mSwipeRefres.setRefreshing(true);
			mSwipeRefres.setEnabled(false);
		}
	}

	/**
	 * Acts only while refreshing, so both listeners can call it on any reply.
	 */
	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefres != null) {
			if (mSwipeRefres.isRefreshing()) {
				mSwipeRefres.setRefreshing(false);
				mSwipeRefres.setEnabled(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Jumps to the first row before reloading, so the refreshed list is shown from the top.
		mListView.setSelection(0);
		setSwipeRefreshLoadingState();
		sendRequestData();
	}
}
