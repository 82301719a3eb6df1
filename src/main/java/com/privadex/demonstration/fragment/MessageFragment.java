package com.privadex.demonstration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.AnnouncementActivity;
import com.privadex.demonstration.adapters.PropertyAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.AnnouncementBean;
import com.privadex.demonstration.db.AnnounceDao;

import java.util.List;

/**
 * 消息：推送收到的物业公告和云朵消息
 */
public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PropertyAdapter mAdapter = new PropertyAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_message, container, false);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		refresh();
		return listView;
	}

	/** 重新读取本地保存的公告和消息 */
	public void refresh() {
		AnnounceDao dao = new AnnounceDao(MyApplication.getInstance());
		List<AnnouncementBean> list = dao.getAnnounceList();
		list.addAll(dao.getMessageList());
		mAdapter.clear();
		mAdapter.addData(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(getActivity(), AnnouncementActivity.class).putExtra("announce", mAdapter.getItem(position)));
	}
}
