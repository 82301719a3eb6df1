/*
 * RecyclerView adapter that shows a list of ActionEntryBean entries as 30 dp circular avatars. The
 * data changes only through addData, addItem and removeItem. Each of them ends with
 * notifyDataSetChanged, so every visible avatar is rebound. Taps are forwarded by position to an
 * optional OnItemClickLitener.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.ActionEntryBean;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.widget.CircularImageViewHome;

import java.util.ArrayList;
import java.util.List;

public class ActionAvaterAdapter extends
		RecyclerView.Adapter<ActionAvaterAdapter.ViewHolder> {
	protected ArrayList<ActionEntryBean> mDatas = new ArrayList<ActionEntryBean>();
	private LayoutInflater mInflater;
	private Context mContext;

	public ActionAvaterAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public int getDataSize() {
		return mDatas.size();
	}

	/**
	 * Null or empty input leaves the list unchanged, but the adapter is still told to refresh.
	 */
	public void addData(List<ActionEntryBean> data) {
		if (mDatas != null && data != null && !data.isEmpty()) {
			mDatas.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return getDataSize();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// An empty head URL loads the default avatar drawable directly instead of a network image;
		// both paths resize to 30 dp by 30 dp via dip2px.
		if (!StringUtils.isEmpty(mDatas.get(position).getHeadUrl()))
			Glide.with(mContext).load(mDatas.get(position).getHeadUrl())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.touxiang)
					.override(IhomeUtils.dip2px(mContext, 30),IhomeUtils.dip2px(mContext, 30))
					.into(holder.mImg);
		else
			Glide.with(mContext).load(R.drawable.touxiang)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(IhomeUtils.dip2px(mContext, 30),IhomeUtils.dip2px(mContext, 30))
					.into(holder.mImg);
		// The position is captured at bind time; because every change here calls
		// notifyDataSetChanged, rebinding keeps it current.
		holder.mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemClick(position);
				}

			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.avater, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg = (CircularImageViewHome) view
				.findViewById(R.id.avater);
		return viewHolder;
	}

	/**
	 * A null bean is skipped; the position must lie between 0 and the current size, or
	 * ArrayList.add throws.
	 */
	public void addItem(int position, ActionEntryBean likeBean) {
		if (likeBean != null) {
			mDatas.add(position, likeBean);
		}
		notifyDataSetChanged();
	}

	/**
	 * Positions at or beyond the size are ignored; a negative position is not checked and makes
	 * remove throw.
	 */
	public void removeItem(int position) {
		if (mDatas.size() > position)
			mDatas.remove(position);
		notifyDataSetChanged();
	}

	public ActionEntryBean getItem(int position) {
		return mDatas.size() > position ? mDatas.get(position) : null;
	}

	/**
	 * 
	 * 创建ViewHolder
	 * 
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Assigned in onCreateViewHolder, not in the constructor.
		 */
		CircularImageViewHome mImg;
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public interface OnItemClickLitener {
		void onItemClick(int position);
	}
}
