/*
 * Shows a list's placeholder state: a spinner while loading, an image and retry text on failure,
 * an image and configurable text when empty, or nothing at all. setErrorType switches between the
 * states and records the one shown. Taps reach the listener set with setOnLayoutClickListener only
 * in states that enable clicking.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privadex.demonstration.R;

/**
 * 列表的空状态：加载中、加载失败、暂无数据，或隐藏
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * State codes for setErrorType; any other value makes the layout visible and stores the code
	 * but changes no child.
	 */
	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;
	public static final int NODATA_ENABLE_CLICK = 5;

	public ImageView img;
	private ProgressBar animProgress;
	private TextView tv;
	private OnClickListener listener;
	private int mErrorState;
	private String strNoDataContent = "暂无数据";
	private boolean clickEnable = true;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.view_error_layout, this);
		img = (ImageView) view.findViewById(R.id.img_error_layout);
		tv = (TextView) view.findViewById(R.id.tv_error_layout);
		animProgress = (ProgressBar) view.findViewById(R.id.animProgress);
		setOnClickListener(this);
		// Starts in the loading state, so clicks are off until another state is set.
		setErrorType(NETWORK_LOADING);
	}

	@Override
	public void onClick(View v) {
		if (clickEnable && listener != null) {
			listener.onClick(v);
		}
	}

	public void setOnLayoutClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	public int getErrorState() {
		return mErrorState;
	}

	/**
	 * Read only when NODATA or NODATA_ENABLE_CLICK is next set, so call this before setErrorType
	 * for it to show.
	 */
	public void setNoDataContent(String noDataContent) {
		strNoDataContent = noDataContent;
	}

	public void setErrorImag(int imgResource) {
		img.setImageResource(imgResource);
	}

	public void setTvVisibility(int visibility) {
		tv.setVisibility(visibility);
	}

	public void setErrorType(int type) {
		setVisibility(View.VISIBLE);
		mErrorState = type;
		switch (type) {
		case NETWORK_ERROR:
			tv.setText("加载失败，点击重试");
			img.setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.GONE);
			clickEnable = true;
			break;
		case NETWORK_LOADING:
			tv.setText("加载中…");
			img.setVisibility(View.GONE);
			animProgress.setVisibility(View.VISIBLE);
			clickEnable = false;
			break;
		case NODATA:
		case NODATA_ENABLE_CLICK:
			tv.setText(strNoDataContent);
			img.setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.GONE);
			// Plain NODATA ignores taps; NODATA_ENABLE_CLICK lets them through to the listener.
			clickEnable = type == NODATA_ENABLE_CLICK;
			break;
		case HIDE_LAYOUT:
			// Hiding leaves the texts, images and click flag as the previous state set them.
			setVisibility(View.GONE);
			break;
		}
	}
}
