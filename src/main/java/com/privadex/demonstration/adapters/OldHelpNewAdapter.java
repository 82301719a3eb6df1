/*
 * Lists activity entries, each row showing a title, start date, address and square image. The data
 * is appended by addData and dropped by clear. getView takes the parent's context on each call and
 * uses it for the Glide image loads. The footer-loading methods act on mFooterView only when it
 * has been set.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.OldHelpNewBean;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OldHelpNewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private LinearLayout mFooterView;
    protected ArrayList<OldHelpNewBean> mDatas = new ArrayList<>();

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Fetches the inflater from the first context passed in and reuses it on every later call.
     */
    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    public void addData(List<OldHelpNewBean> data) {
        // Appends only non-null, non-empty data, but notifies the list in every case.
        if (mDatas != null && data != null && !data.isEmpty()) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mDatas.size();
    }

    @Override
    public int getCount() {
        return getDataSize();
    }

    @Override
    public OldHelpNewBean getItem(int position) {
        // Returns null rather than throwing for positions past the end.
        return mDatas.size() > position ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Keeps the parent's context for the Glide calls below.
        context = parent.getContext();
        final ViewHolder vh;
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.action_item, null);
            vh = new ViewHolder();
            vh.title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tvTime = (TextView) convertView.findViewById(R.id.time);
            vh.tvAddress = (TextView) convertView.findViewById(R.id.action_address);
            vh.tvActionJoinCount = (TextView) convertView.findViewById(R.id.action_join_count);
            vh.pic = (ImageView) convertView.findViewById(R.id.imgv_action);
            vh.actionView = convertView.findViewById(R.id.action_view);
            // The join count and the action view are hidden on each newly inflated row, and
            // nothing here shows them again.
            vh.tvActionJoinCount.setVisibility(View.GONE);
            vh.actionView.setVisibility(View.GONE);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        OldHelpNewBean oldHelpNewBean = mDatas.get(position);
        //设置活动名称
        vh.title.setText(oldHelpNewBean.getTitle());
        //设置活动开始时间
        if (oldHelpNewBean.getStartDate() != null) {
            // A null start date leaves the time text as it was.
            vh.tvTime.setText(oldHelpNewBean.getStartDate());
        }
        //设置活动地址
        vh.tvAddress.setText(oldHelpNewBean.getAddress());
        // With an image URL, the placeholder shows while it loads. Without one, the placeholder
        // drawable itself is loaded at the same 90 dp square size.
        if (oldHelpNewBean.getImage() != null) {
            Glide.with(context)
                    .load(oldHelpNewBean.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.square_huodong_ptload)
                    .override(IhomeUtils.dip2px(context, 90), IhomeUtils.dip2px(context, 90))
                    .into(vh.pic);
        } else {
            Glide.with(context)
                    .load(R.drawable.square_huodong_ptload)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(IhomeUtils.dip2px(context, 90), IhomeUtils.dip2px(context, 90))
                    .into(vh.pic);
        }
        return convertView;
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
        // An empty message falls back to the default loading text.
        if (!StringUtils.isEmpty(loadMsg))
            text.setText(loadMsg);
        else
            text.setText("加载中…");
    }

    public void setFooterViewLoading() {
        setFooterViewLoading("");
    }

    static class ViewHolder {
        private TextView title;
        private TextView tvTime, tvAddress, tvActionJoinCount;
        private View actionView;
        private ImageView pic;
    }
}
