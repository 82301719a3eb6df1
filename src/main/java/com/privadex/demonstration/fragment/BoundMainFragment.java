/*
 * Shows the room-binding form and forwards its clicks to an outside listener. When the view is
 * created, it wires the back button to finish the activity, routes taps on the room field and the
 * submit button to onClick, and gives its Handler to the hosting BoundRoomActivity. The activity
 * can then send a message with what 0 and a String obj to write the chosen room into the room
 * field. onClick passes the tapped view on to BoundMainClickListener when one has been set.
 */
package com.privadex.demonstration.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.BoundRoomActivity;

/**
 * 绑定房号的主页：选择房号，填写手机号并提交
 */
public class BoundMainFragment extends Fragment implements View.OnClickListener {
	private BoundMainClickListener boundMainClickListener;
	/**
	 * Messages with any what other than 0 are ignored; getView() is non-null only while the
	 * fragment's view exists, so the room text can only be updated between onCreateView and view
	 * destruction.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				((TextView) getView().findViewById(R.id.tv_room)).setText((String) msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bound_main, container, false);
		((TextView) view.findViewById(R.id.tv_header_title)).setText("绑定房号");
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(R.id.tv_room).setOnClickListener(this);
		view.findViewById(R.id.bt_commit).setOnClickListener(this);
		((BoundRoomActivity) getActivity()).setHandler(mHandler);
		return view;
	}

	public void setBoundMainClickListener(BoundMainClickListener boundMainClickListener) {
		this.boundMainClickListener = boundMainClickListener;
	}

	@Override
	public void onClick(View v) {
		// Clicks made before a listener is registered are dropped.
		if (boundMainClickListener != null) {
			boundMainClickListener.onMainClick(v);
		}
	}

	public interface BoundMainClickListener {
		void onMainClick(View v);
	}
}
