/*
 * Shows buildings in a RecyclerView with a single highlighted selection. onBindViewHolder colours
 * the row at selectedPosition blue with white text, and every other row white with black text. A
 * tap reports the row to the registered listener, moves selectedPosition and rebinds all rows so
 * the highlight follows the tap.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.BuildBean;
import com.privadex.demonstration.widget.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BuildAdapter extends RecyclerView.Adapter<BuildAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    protected ArrayList<BuildBean> mDatas = new ArrayList<BuildBean>();
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Starts at 0, so the first building is highlighted before any tap.
     */
    private int selectedPosition = 0;// 选中的位置

    public BuildAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Must be set before rows bind, because rows bound while it is null get no click handler.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Appends; null or empty input only refreshes.
     */
    public void addData(List<BuildBean> data) {
        if (data != null && !data.isEmpty()) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_build,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvBuild = (TextView) view.findViewById(R.id.tv_building);
        viewHolder.roundLinear = (RoundLinearLayout) view.findViewById(R.id.roundLinear);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (selectedPosition == position) {//选中位置变色
            viewHolder.roundLinear.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.newHeadTitleBlue));
            viewHolder.tvBuild.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewHolder.roundLinear.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvBuild.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Guards the lookup when the list is empty.
        if (mDatas.size() > 0) {
            viewHolder.tvBuild.setText(mDatas.get(position).getBuildingName());
        }
        // The position is captured when the row binds; notifyDataSetChanged then rebinds every
        // row, clearing the old highlight and drawing the new one.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds the text view and rounded layout found once in onCreateViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBuild;
        RoundLinearLayout roundLinear;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
