/*
 * Binds GroupBean items to recycled rows that show the group avatar through Glide and the name of
 * the wrapped group.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.GroupBean;

import java.util.List;

/**
 * 群组列表的adapter：群头像和群名称
 */
public class GroupAdapter extends ArrayAdapter<GroupBean> {

	public GroupAdapter(Context context, int res, List<GroupBean> groups) {
		// The resource id goes only to the superclass; getView always inflates row_group, so
		// passing another layout changes nothing in the rows.
		super(context, res, groups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_group, parent, false);
		}
		GroupBean groupBean = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.civ_avatar);
		// Uses the group placeholder image until the head URL loads.
		Glide.with(getContext()).load(groupBean.getHeadUrl()).placeholder(R.drawable.touxiang_group).into(avatar);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(groupBean.getGroup().getGroupName());
		return convertView;
	}
}
