/*
 * Binds User items to rows inflated from the layout passed to the constructor, reusing recycled
 * rows. It loads avatars with Glide and shows the nickname, or the username when the nickname is
 * null.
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
import com.easemob.chatuidemo.domain.User;
import com.privadex.demonstration.R;

import java.util.List;

/**
 * 好友列表的adapter：头像和昵称
 */
public class ContactAdapter extends ArrayAdapter<User> {
	/**
	 * Kept because getView must inflate the same layout the caller chose.
	 */
	private int res;

	public ContactAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		this.res = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
		}
		User user = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.civ_avatar);
		// A placeholder shows until the avatar loads. An empty nickname is not null, so it shows
		// blank rather than the username.
		Glide.with(getContext()).load(user.getAvatar()).placeholder(R.drawable.touxiang).into(avatar);
		((TextView) convertView.findViewById(R.id.tv_name))
				.setText(user.getNickName() != null ? user.getNickName() : user.getUsername());
		return convertView;
	}
}
