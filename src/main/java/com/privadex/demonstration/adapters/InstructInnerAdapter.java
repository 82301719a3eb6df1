/*
 * Lists the replies under one notice row, showing avatar, name, time and reply text for each
 * RepliesBean. InstructAdapter makes one per row, sets the outer row position and the shared
 * comment listener, then fills it with addData. Tapping a reply's reply button reports both the
 * reply index and that outer position.
 */
package com.privadex.demonstration.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.RepliesBean;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InstructInnerAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private ListBaseAdapter.OnCommentClickListener commentClickListener;
    /**
     * Only grows through addData or addItemData and empties through clear.
     */
    private List<RepliesBean> mData = new ArrayList<>();
    /**
     * Position of the owning notice row in the outer list, not of any reply; getView's parameter
     * of the same name shadows it.
     */
    private int position;


    public InstructInnerAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    public ListBaseAdapter.OnCommentClickListener getCommentClickListener() {
        return commentClickListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCommentClickListener(ListBaseAdapter.OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null)
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return mInflater;
    }

    /**
     * Null or empty input changes nothing, though the list is still notified.
     */
    public void addData(List<RepliesBean> datas) {
        if (mData != null && datas != null && !datas.isEmpty()) {
            mData.addAll(datas);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends one reply to the end and redraws; null is ignored.
     */
    public void addItemData(RepliesBean data) {
        if (mData != null && data != null) {
            if (data != null) {
                mData.add(data);
            }
        }

        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLinear myViewHolderLinear;
        // Inflates a new row when there is no view to reuse or the view has no holder tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_instruct_inner, parent, false);
            myViewHolderLinear = new ViewHolderLinear();

            myViewHolderLinear.userName = (TextView) convertView.findViewById(R.id.tv_name);
            myViewHolderLinear.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            myViewHolderLinear.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            myViewHolderLinear.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            myViewHolderLinear.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);

            convertView.setTag(myViewHolderLinear);
        } else {
            myViewHolderLinear = (ViewHolderLinear) convertView.getTag();
        }


        RepliesBean mRepliesBean = mData.get(position);


        Glide.with(parent.getContext())
                .load(mRepliesBean.getCommentHeadUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.touxiang)
                .override(IhomeUtils.dip2px(mContext, 35), IhomeUtils.dip2px(mContext, 35))
                .into(myViewHolderLinear.imgAvatar);
        myViewHolderLinear.userName.setText(mRepliesBean.getCommentName());
        myViewHolderLinear.tvDate.setText(IhomeUtils.checkTime(mRepliesBean.getCreateTime()));

        // Made visible first because a recycled row may have been hidden by an empty first-level
        // reply.
        myViewHolderLinear.tvContent.setVisibility(View.VISIBLE);

        //说明是一级回复
        if (StringUtils.isEmpty(mRepliesBean.getReplyId())) {
            // A first-level reply with no content hides the text view entirely.
            if (!StringUtils.isEmpty(mRepliesBean.getContent())) {
                myViewHolderLinear.tvContent.setText(mRepliesBean.getContent());
            } else {
                myViewHolderLinear.tvContent.setVisibility(View.GONE);
            }
        } else {
            String content = StringUtils.isEmpty(mRepliesBean.getContent()) ? "" : mRepliesBean.getContent(); // 可能没有内容
            // The text is "回复@" + replyName + " " + content. The colour span runs from index 2,
            // just after "回复", to the length minus the content length, covering "@name ". For
            // example, replyName "AB" and content "ok" give "回复@AB ok" of length 8, so the span
            // covers indices 2 to 6, "@AB ". Empty content is turned into "" first, so the span
            // then reaches the end.
            SpannableString spannableStr = new SpannableString("回复@" + mRepliesBean.getReplyName() + " " + content);
            // 为"@被回复人 "部分着色
            spannableStr.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 243, 140, 93)), 2, spannableStr.length() - content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            myViewHolderLinear.tvContent.setText(spannableStr);
        }

        // The listener is built per bind so it carries this row's reply index.
        myViewHolderLinear.tvReply.setOnClickListener(getOnClickListener(position));

        return convertView;
    }

    private View.OnClickListener getOnClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentClickListener != null) {
                    // Here position is the field, the outer notice row, while index is the reply.
                    // isInner is true so the handler knows a reply was tapped.
                    commentClickListener.onItemClick(true, index, position, InstructInnerAdapter.this);
                }
            }

        };
    }

    /**
     * Row ids are the positions themselves.
     */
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


    static class ViewHolderLinear {
        private TextView userName;
        private TextView tvDate;
        private TextView tvContent;
        private TextView tvReply;
        private ImageView imgAvatar;
    }
}
