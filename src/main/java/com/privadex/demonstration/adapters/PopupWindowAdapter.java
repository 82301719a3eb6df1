/*
 * Lists a fixed array of option strings for a bottom popup, one text row each, with item ids
 * counted from one.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 底部弹窗的选项列表
 */
public class PopupWindowAdapter extends BaseAdapter {

	private Context context;
	private String[] items;

	public PopupWindowAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	/** 第几项，从1开始（贷款期限的第i项即i年） */
	@Override
	public long getItemId(int position) {
		// For example, position 0 yields id 1 and position 4 yields id 5.
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no view is recycled. The TextView root of simple_list_item_1 lets
			// the cast below work.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
