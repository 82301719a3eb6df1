/*
 * Supplies grid cells for a list of LoupanBean rooms, one cell per entry, each showing the room
 * number and coloured by the room's status. Callers feed data through addData and clear, which
 * both refresh the attached grid. getView reuses cells through a ViewHolder kept in the view tag.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.LoupanBean;
import com.privadex.demonstration.widget.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BuildGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * This list is only ever appended to or emptied, so to replace the shown rooms, call clear and
     * then addData.
     */
    private List<LoupanBean> roomList = new ArrayList<>();

    public BuildGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    /**
     * Null or empty input leaves the list unchanged, but the grid is still notified.
     */
    public void addData(List<LoupanBean> rooms) {
        if (rooms != null && rooms.size() > 0) {
            this.roomList.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        this.roomList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return roomList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // Lookups run only when a new cell is inflated; recycled cells reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_build, arg2, false);
            holder.btnBuild = (TextView) convertView.findViewById(R.id.btn_build);
            holder.roundLinear = (RoundLinearLayout) convertView.findViewById(R.id.roundLinear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.btnBuild.setText(roomList.get(position).getRoomNo());

        // Status "2" selects the highlighted style, and null or any other value falls to the
        // default style. Both branches set the background and the text colour, so a recycled cell
        // never keeps the previous room's colours.
        if (roomList.get(position).getStatus() != null && roomList.get(position).getStatus().equals("2")) {
            holder.roundLinear.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.newHeadTitleBlue));
            holder.btnBuild.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.roundLinear.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.albumback));
            holder.btnBuild.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView btnBuild;
        private RoundLinearLayout roundLinear;
    }
}
