/*
 * Lists attendance records, one row per day with date, punch time and a status description. Each
 * row's colour is set by isNotLate to on time or not on time, and getDescribe picks the
 * description from the start and end status codes. Callers change the data through addData,
 * removeItem and clear, and each of them refreshes the list.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.AttendanceBean;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends BaseAdapter {
    protected List<AttendanceBean> mDatas = new ArrayList<AttendanceBean>();
    private LayoutInflater mInflater;
    /**
     * Set from the parent on every getView call and used for colour lookups.
     */
    private Context context;

    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    /**
     * Appends to the records already held; null or empty input leaves them unchanged but still
     * refreshes.
     */
    public void addData(List<AttendanceBean> data) {
        if (mDatas != null && data != null && !data.isEmpty()) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first record equal to object, if there is one, by the list's equals rule, then
     * refreshes.
     */
    public void removeItem(Object object) {
        mDatas.remove(object);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        ViewHolder vh;
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_attendance, null);
            vh = new ViewHolder();
            vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            vh.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final AttendanceBean attendance = mDatas.get(position);
        // The colour depends only on isNotLate, not on the status codes used for the description.
        if (attendance.isNotLate()) {
            vh.tvDescribe.setTextColor(context.getResources().getColor(R.color.attendance_on_time));
        } else {
            vh.tvDescribe.setTextColor(context.getResources().getColor(R.color.attendance_not_on_time));

        }
        vh.tvDate.setText(attendance.getPunchdate());
        vh.tvTime.setText(attendance.getTime());
        vh.tvDescribe.setText(getDescribe(attendance.getStartStatuType(), attendance.getEndStatuType()));
        return convertView;
    }

    /**
     * Combines the start and end codes into one label. Start 0 with end 0 gives the normal label,
     * end 2 the early-leave label and any other end the missed clock-out label. Start 1 does the
     * same with lateness added, so (1, 2) yields the late and early-leave label. Start 3 with end
     * 3 reports both punches missing, otherwise missed clock-in. Any other start code returns
     * null.
     */
    private String getDescribe(int startyType, int endType) {
        String result = null;
        switch (startyType) {
            case 0:
                if (endType == 0) {
                    result = "正常打卡";
                } else if (endType == 2) {
                    result = "早退";
                } else {
                    result = "下班未打卡";
                }
                break;
            case 1:
                if (endType == 0) {
                    result = "迟到";
                } else if (endType == 2) {
                    result = "迟到,早退";
                } else {
                    result = "下班未打卡";
                }
                break;
            case 3:
                if (endType == 3) {
                    result = "上班,下班未打卡";
                } else {
                    result = "上班未打卡";
                }
                break;
        }
        return result;
    }

    static class ViewHolder {
        private TextView tvDate, tvDescribe, tvTime;
    }
}
