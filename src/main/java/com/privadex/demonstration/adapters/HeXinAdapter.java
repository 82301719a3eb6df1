/*
 * Shows each core-facility category from the given list as one text row, using the platform's
 * single-TextView list item layout.
 */
package com.privadex.demonstration.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privadex.demonstration.bean.HeXinPeiTao;

import java.util.List;

/**
 * 首页核心配套的格子
 */
public class HeXinAdapter extends BaseAdapter {

	private Activity activity;
	private List<HeXinPeiTao> list;

	public HeXinAdapter(Activity activity, List<HeXinPeiTao> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position, not the category's id, so a caller that needs the id must read it
		// from getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_1 has a TextView as its root, which is why both a recycled view and
			// a new view can be cast straight to TextView below.
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getTypeName());
		return convertView;
	}
}
