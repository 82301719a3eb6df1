/*
 * ListView adapter that lists the sign-ups for an activity, one row per ActionSignUpBean. Each row
 * shows the person's name masked, the formatted sign-up time and the sign-up count. Rows are
 * inflated lazily and reused through a tagged ViewHolder. The list state constants and footer
 * helpers sit alongside: setState only stores a value, and setFooterViewLoading works only when a
 * footer view is present.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.ActionSignUpBean;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSignUpAdapter extends BaseAdapter {
	private LinearLayout mFooterView;
	private LayoutInflater mInflater;

	public final static int STATE_EMPTY_ITEM = 0;
	/** 正在加载... */
	public final static int STATE_LOAD_MORE = 1;
	/** 没有更多数据 */
	public final static int STATE_NO_MORE = 2;
	public final static int STATE_NO_DATA = 3;
	/** 隐藏 */
	public final static int STATE_LESS_ONE_PAGE = 4;
	/** 加载网络出错 */
	public final static int STATE_NETWORK_ERROR = 5;
	/** 自定义 */
	public final static int STATE_OTHER = 6;

	/**
	 * Starts as STATE_LESS_ONE_PAGE; getView does not consult it.
	 */
	protected int state = STATE_LESS_ONE_PAGE;

	public View getFooterView() {
		return mFooterView;
	}

	/**
	 * Creates the inflater on first use from the caller's context and reuses it afterwards.
	 */
	protected LayoutInflater getLayoutInflater(Context context) {
		if (mInflater == null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return mInflater;
	}
	protected ArrayList<ActionSignUpBean> mDatas = new ArrayList<ActionSignUpBean>();

	public void addData(List<ActionSignUpBean> data) {
		if (mDatas != null && data != null && !data.isEmpty()) {
			mDatas.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to the object, if there is one, and refreshes either way.
	 */
	public void removeItem(Object object) {
		mDatas.remove(object);
		notifyDataSetChanged();
	}

	public int getDataSize() {
		return mDatas.size();
	}

	@Override
	public int getCount() {
		return getDataSize();
	}

	// 在指定的坐标位置添加数据
	public void addItem(int pos, ActionSignUpBean obj) {
		// pos must be between 0 and the current size, otherwise add throws.
		if (mDatas != null) {
			mDatas.add(pos, obj);
		}
		notifyDataSetChanged();
	}

	@Override
	public ActionSignUpBean getItem(int position) {
		return mDatas.size() > position ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0 ;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a ViewHolder tag is treated like no view, and a fresh row is
		// inflated.
		if (view != null && view.getTag() != null) {
			vh = (ViewHolder) view.getTag();
		} else {
			view = getLayoutInflater(parent.getContext()).inflate(
					R.layout.action_signup_item, null);
			vh = new ViewHolder();
			vh.userName = (TextView) view.findViewById(R.id.tv_name);
			vh.time = (TextView) view.findViewById(R.id.tv_time);
			vh.signUpCount = (TextView) view.findViewById(R.id.tv_signup_count);
			view.setTag(vh);
		}
		ActionSignUpBean actionSignUpBean=mDatas.get(position);
		String str = actionSignUpBean.getName();
		if (!StringUtils.isEmpty(str)) {
			// Keeps only the first character and appends two asterisks, so a name "Alice" shows as
			// "A**"; a null or empty name shows just "**".
			if(str.length()>=1){
			    str=actionSignUpBean.getName().substring(0,1);
			}
			vh.userName.setText(str + "**");
		}
		else
		{
			vh.userName.setText("**");
		}
		vh.time.setText(IhomeUtils.checkTime(actionSignUpBean.getCreateTime()));
		// Reads as "signed up, number of sign-ups N", with N taken from getNum.
		vh.signUpCount.setText("已报名, 报名人数"+actionSignUpBean.getNum()+"人");
		return view;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setFooterViewLoading(String loadMsg) {
		if (mFooterView == null) {// 列表没有加页脚时无可显示
			return;
		}
		ProgressBar progress = (ProgressBar) mFooterView.findViewById(R.id.progressbar);
		TextView text = (TextView) mFooterView.findViewById(R.id.text);
		mFooterView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		// A null or empty message falls back to the default "加载中…" (loading) text.
		if (StringUtils.isEmpty(loadMsg)) {
			text.setText("加载中…");
		} else {
			text.setText(loadMsg);
		}
	}

	public void setFooterViewLoading() {
		setFooterViewLoading("");
	}

	static class ViewHolder {
		private TextView userName;
		private TextView time;
		private TextView signUpCount;
	}
}
