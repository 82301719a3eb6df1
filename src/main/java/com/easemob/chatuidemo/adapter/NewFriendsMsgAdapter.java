/*
 * Binds friend-request messages to recycled rows: an avatar from the header URL via Glide, a
 * display name and the request reason.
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
import com.easemob.chatuidemo.domain.InviteMessage;
import com.privadex.demonstration.R;

import java.util.List;

/**
 * 好友申请消息的adapter：申请人的头像、昵称和验证消息
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	/**
	 * The layout id reaches only the superclass; rows always use row_invite_msg.
	 */
	public NewFriendsMsgAdapter(Context context, int res, List<InviteMessage> msgs) {
		super(context, res, msgs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_invite_msg, parent, false);
		}
		// Messages built by InviteMessgeDao set only the sender and the reason, so those rows show
		// the placeholder avatar and use the sender id as the name.
		InviteMessage msg = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.civ_avatar);
		Glide.with(getContext()).load(msg.getHeader()).placeholder(R.drawable.touxiang).into(avatar);
		((TextView) convertView.findViewById(R.id.tv_name))
				.setText(msg.getNickName() != null ? msg.getNickName() : msg.getFrom());
		((TextView) convertView.findViewById(R.id.tv_reason)).setText(msg.getReason());
		return convertView;
	}
}
