/*
 * Renders the approval history of one application as rows of approver name, opinion, time and
 * decision. addData splits the incoming list: every entry goes into mOldData, while only entries
 * with a nonzero type, the decided ones, become rows in mData. Each row names the approver that
 * follows it in the full list with a highlighted mention, and colours the decision label in its
 * time line.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.Approves;
import com.privadex.demonstration.utils.IhomeUtils;

import java.util.ArrayList;
import java.util.List;

public class ApproverInnerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Only decided entries; its size is the row count.
     */
    private List<Approves> mData = new ArrayList<>();
    /**
     * The full list in its original order, used to look up the name of the next approver.
     */
    private List<Approves> mOldData = new ArrayList<>();

    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    /**
     * Appends rather than replaces, so showing a different application needs a fresh adapter or
     * clear() first; null or empty input only triggers a refresh.
     */
    public void addData(List<Approves> data) {
        if (mData != null && data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getType() != 0) {
                    mData.add(data.get(i));
                }
            }
            mOldData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        mOldData.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderLinear myViewHolderLinear;
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_approver_inner, parent, false);
            myViewHolderLinear = new ViewHolderLinear();
            myViewHolderLinear.userName = (TextView) convertView.findViewById(R.id.text);
            myViewHolderLinear.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(myViewHolderLinear);
        } else {
            myViewHolderLinear = (ViewHolderLinear) convertView.getTag();
        }
        Approves mApproves = mData.get(position);
        StringBuilder sb = new StringBuilder(mApproves.getApproversName());
        sb.append(" : ");
        sb.append(mApproves.getDirectives());

        // Both branches render the same way. The row position is used as an index into mOldData,
        // so the mention names the next approver when the decided entries come first in the full
        // list. Example: full list [A agreed, B pending], rows [A]; row 0 reads "A : opinion@B"
        // with "@B" in orange.
        if (mOldData.size() > mData.size()) {
            if (mOldData.size() > position + 1) {
                SpannableString spannableStrs = new SpannableString(sb.toString() + "@" + mOldData.get(position + 1).getApproversName());
                // The span starts right after the opinion text, so only the @ and the name after
                // it are coloured.
                spannableStrs.setSpan(new ForegroundColorSpan(Color.argb(255, 243, 140, 93)), sb.toString().length(), spannableStrs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                myViewHolderLinear.userName.setText(spannableStrs);
            } else {
                myViewHolderLinear.userName.setText(mApproves.getApproversName() + " : " + mApproves.getDirectives());

            }
        } else {

            if (mOldData.size() > position + 1) {
                SpannableString spannableStr = new SpannableString(sb.toString() + "@" + mOldData.get(position + 1).getApproversName());
                spannableStr.setSpan(new ForegroundColorSpan(Color.argb(255, 243, 140, 93)), sb.toString().length(), spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                myViewHolderLinear.userName.setText(spannableStr);
            } else {
                myViewHolderLinear.userName.setText(mApproves.getApproversName() + " : " + mApproves.getDirectives());

            }

        }

        String stateStr = null;
        Log.i("TAG", "type=" + mApproves.getDirectives());
        // Types 1 and -1 get the agree and disagree labels.
        if (mApproves.getType() == 1) {
            stateStr = "同意";
        } else if (mApproves.getType() == -1) {
            stateStr = "不同意";
        }
        String checkTime=IhomeUtils.checkTime(mApproves.getUpdateTime());
        SpannableString spannableStr = new SpannableString(checkTime + " " + stateStr);
        // The green span starts at the end of the formatted time, covering the space and the
        // decision label.
        spannableStr.setSpan(new ForegroundColorSpan(Color.argb(255, 99, 204, 142)), checkTime.length(),spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        myViewHolderLinear.tvDate.setText(spannableStr);


        return convertView;
    }

    static class ViewHolderLinear {
        private TextView userName, tvDate;
    }
}
