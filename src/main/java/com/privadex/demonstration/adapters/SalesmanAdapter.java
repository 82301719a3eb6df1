/*
 * Binds each salesman in the given list to a row showing the avatar, name and position. A
 * ViewHolder kept in the row's tag caches the three child views, so findViewById runs only when a
 * row is first inflated. Glide fills the avatar from the salesman's head image URL.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.SalesmanBean;

import java.util.List;

/** 选择销售员的列表：头像、姓名、职位 */
public class SalesmanAdapter extends BaseAdapter {
	private Context context;
	private List<SalesmanBean> list;

	public SalesmanAdapter(Context context, List<SalesmanBean> list) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_salesman, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.position = (TextView) convertView.findViewById(R.id.tv_position);
			// The holder is stored in the tag so the else branch can get it back when this row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SalesmanBean salesman = list.get(position);
		// Shows the touxiang drawable until the image arrives. Loading into the same ImageView
		// replaces any earlier request still pending for this recycled row.
		Glide.with(context).load(salesman.getHeadUrl()).placeholder(R.drawable.touxiang).into(holder.avatar);
		holder.name.setText(salesman.getName());
		holder.position.setText(salesman.getPosition());
		return convertView;
	}

	/**
	 * Holds the row's child views, which are looked up once at inflation.
	 */
	private class ViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView position;
	}
}
