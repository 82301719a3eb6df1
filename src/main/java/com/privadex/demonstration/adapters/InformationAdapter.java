/*
 * Renders one information item per row, showing its title and description, from the data list kept
 * by ListBaseAdapter.
 */
package com.privadex.demonstration.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.InformationBean;

/**
 * 资讯列表：标题和简介
 */
public class InformationAdapter extends ListBaseAdapter<InformationBean> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it holds tv_title. Any other view passed in, such as
		// one from a different layout, is replaced by a fresh inflation, so the lookups below
		// always find their TextViews.
		if (convertView == null || convertView.findViewById(R.id.tv_title) == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.information_list_item, parent, false);
		}
		InformationBean bean = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.tv_description)).setText(bean.getDescription());
		return convertView;
	}
}
