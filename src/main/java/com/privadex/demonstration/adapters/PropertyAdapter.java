/*
 * Backs an announcement or message list whose rows show the title, push time, description and an
 * unread marker. The adapter owns its data: addData appends a page, clear empties the list, and
 * both notify the list so it redraws at once.
 */
package com.privadex.demonstration.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.AnnouncementBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业公告 / 云朵消息列表，未读的显示红点
 */
public class PropertyAdapter extends BaseAdapter {
	private List<AnnouncementBean> mDatas = new ArrayList<AnnouncementBean>();

	public void addData(List<AnnouncementBean> data) {
		// Appends rather than replaces, so a refresh must call clear first. The argument must not
		// be null, because addAll throws on null.
		mDatas.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public AnnouncementBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property, parent, false);
		}
		AnnouncementBean ab = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(ab.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(ab.getPushTime());
		((TextView) convertView.findViewById(R.id.tv_description)).setText(ab.getDescription());
		// Visibility is set on every bind, so a recycled row never keeps the marker state of the
		// item it showed before.
		convertView.findViewById(R.id.iv_unread).setVisibility(ab.isRead() ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
