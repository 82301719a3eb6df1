/*
 * Shows a visit history from a list of client records passed in at construction, one row per
 * record with its time, customer stage name, building and room. The list is kept as given, so
 * getCount follows its current size. DictManager turns the stored stage code into display text.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.ClientRecord;
import com.privadex.demonstration.db.DictManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VisitAdapter extends BaseAdapter {

    private DictManager dm;
    private Context context;
    private List<ClientRecord> list;

    public VisitAdapter(Context context, List<ClientRecord> visitRecordList) {
        this.context = context;
        this.list = visitRecordList;
        // Fetches the shared dictionary manager once, for the stage lookups in getView.
        dm = DictManager.getInstance(context);
    }


    /**
     * Reads the list directly, so it must not be null.
     */
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated and tagged with a holder only when no view is offered for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visit, null);
            holder.visitTime = (TextView) convertView.findViewById(R.id.visitTime);
            holder.intent = (TextView) convertView.findViewById(R.id.intent);
            holder.loudong = (TextView) convertView.findViewById(R.id.loudong);
            holder.fangjian = (TextView) convertView.findViewById(R.id.fangjian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClientRecord record = list.get(position);
        SimpleDateFormat formatter = null;
        // Formats the record's modify time, taken as epoch milliseconds, as month/day and 24-hour
        // time in the device's default time zone.
        formatter = new SimpleDateFormat("MM/dd HH:mm");
        holder.visitTime.setText(formatter.format(new Date(record.getModifyTime())));
        // Looks up the stage code in the customer-stage dictionary to show its name.
        holder.intent.setText(dm.getName(record.getCustStage(), DictManager.Type.CUSTSTAGE));
        holder.loudong.setText(record.getVisitBuilding());
        holder.fangjian.setText(record.getVisitRoom());

        return convertView;
    }


    class ViewHolder {
        TextView visitTime;
        TextView intent;
        TextView loudong;
        TextView fangjian;
    }
}
