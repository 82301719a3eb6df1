/*
 * Message screen: a ListView of locally saved announcements and messages, topped by three header
 * rows that each open their own activity. onCreateView adds the headers, attaches the adapter and
 * calls refresh. refresh reads both lists from AnnounceDao, joins them and replaces the adapter
 * contents. Tapping a data row opens AnnouncementActivity with that AnnouncementBean as the
 * "announce" extra.
 */
package com.privadex.demonstration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.AnnouncementActivity;
import com.privadex.demonstration.activitys.FriendsActivity;
import com.privadex.demonstration.activitys.GroupsActivity;
import com.privadex.demonstration.activitys.MessageActivity;
import com.privadex.demonstration.adapters.PropertyAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.AnnouncementBean;
import com.privadex.demonstration.db.AnnounceDao;

import java.util.List;

/**
 * 消息：推送收到的物业公告和云朵消息
 */
public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Created together with the fragment, so it outlives a recreated view and keeps its data
	 * between onCreateView calls.
	 */
	private PropertyAdapter mAdapter = new PropertyAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout root is itself the ListView, so no findViewById is needed.
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_message, container, false);
		// 申请与通知、群聊和好友，即聊天联系人中的item_new_friends和item_groups
		addEntry(listView, "申请与通知", MessageActivity.class);
		addEntry(listView, "群聊", GroupsActivity.class);
		addEntry(listView, "好友", FriendsActivity.class);
		// Headers are added before setAdapter, which older Android versions require for
		// addHeaderView.
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		refresh();
		return listView;
	}

	/**
	 * Each header is a plain TextView with 30 px padding on every side and its own click listener
	 * that starts the given activity class.
	 */
	private void addEntry(ListView listView, String name, final Class<?> screen) {
		TextView entry = new TextView(getActivity());
		entry.setText(name);
		entry.setPadding(30, 30, 30, 30);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), screen));
			}
		});
		listView.addHeaderView(entry);
	}

	/** 重新读取本地保存的公告和消息 */
	public void refresh() {
		AnnounceDao dao = new AnnounceDao(MyApplication.getInstance());
		List<AnnouncementBean> list = dao.getAnnounceList();
		// Mutates the list that getAnnounceList returned, so announcements come first and messages
		// after them.
		list.addAll(dao.getMessageList());
		// Clearing first keeps a repeated refresh from showing entries twice.
		mAdapter.clear();
		mAdapter.addData(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent.getItemAtPosition goes through the header-wrapping adapter, so a position counted
		// with the three headers still maps to the right AnnouncementBean.
		startActivity(new Intent(getActivity(), AnnouncementActivity.class).putExtra("announce", (AnnouncementBean) parent.getItemAtPosition(position)));
	}
}
