/*
 * Binds each notice in the inherited mDatas list to an item_approver row showing sender, time,
 * title, content, avatar, attached pictures and a nested list of replies. ListBaseAdapter.getView
 * calls getRealView for every non-footer row. getRealView resets the picture views, picks the
 * single-picture or multi-picture layout, and builds a fresh InstructInnerAdapter for the replies.
 * Picture taps open GalleryActivity. Taps on the reply area or on a reply go to the inherited
 * commentClickListener together with that row's inner adapter, so the handler works on the replies
 * of the right notice.
 */
package com.privadex.demonstration.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.GalleryActivity;
import com.privadex.demonstration.bean.InstructListBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.widget.QuickOptionDialog;
import com.privadex.demonstration.widget.linearlistview.LinearListView;

import java.util.ArrayList;

/**
 * 通知列表的适配器
 */

public class InstructAdapter extends ListBaseAdapter<InstructListBean> {

    private static final int STATE_AGREE = 1; // 同意
    private static final int STATE_NO_AGREE = -1;// 不同意

    private Activity mContext;
    private UserBean mUser;
    private LayoutInflater mInflater;
    private QuickOptionDialog myDialog;

    /**
     * Creates the inflater from the first context passed in and reuses it for every later call.
     */
    @Override
    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null)
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return mInflater;
    }

    public InstructAdapter(Activity context, UserBean user) {
        mContext = context;
        this.mUser = user;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled view with no tag is inflated anew, since the holder cast below needs a tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_approver, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvShowImgCount = (TextView) convertView.findViewById(R.id.tv_show_img_count);
            viewHolder.vertical = (LinearListView) convertView.findViewById(R.id.vertical_list);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.linearImage = (LinearLayout) convertView.findViewById(R.id.linear_image);
            viewHolder.relativeApprove = (RelativeLayout) convertView.findViewById(R.id.relative_approve);
            viewHolder.tvApproveState = (TextView) convertView.findViewById(R.id.tv_approve_state);
            viewHolder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);
            viewHolder.tvApprove = (TextView) convertView.findViewById(R.id.tv_approve);
            viewHolder.tvReply = (TextView) convertView.findViewById(R.id.tv_agree);
            viewHolder.imgAgree = (ImageView) convertView.findViewById(R.id.img_agree);
            viewHolder.view = convertView.findViewById(R.id.view);
            viewHolder.repostContentPic = (ImageView) convertView.findViewById(R.id.repost_content_pic);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Reset on every bind so the reply label and icon are the same whatever row the view held
        // before.
        viewHolder.tvReply.setText("回复");
        viewHolder.imgAgree.setImageResource(R.drawable.zhilin_ico_bhuifu);

        InstructListBean mInstructListBean = mDatas.get(position);

        viewHolder.userName.setText(mInstructListBean.getSenderName());
        viewHolder.tvDate.setText(IhomeUtils.checkTime(mInstructListBean.getCreateTime()));
        viewHolder.tvTitle.setText(mInstructListBean.getDetails());

        // The avatar is decoded at IhomeUtils.dip2px(mContext, 44) in both dimensions, with a
        // placeholder shown while it loads.
        Glide.with(parent.getContext())
                .load(mInstructListBean.getSeaderHeadUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.touxiang)
                .override(IhomeUtils.dip2px(mContext, 44), IhomeUtils.dip2px(mContext, 44))
                .into(viewHolder.avatar);
        viewHolder.tvContent.setText(mInstructListBean.getContent());

        //恢复默认
        viewHolder.linearImage.setVisibility(View.GONE);
        viewHolder.repostContentPic.setVisibility(View.GONE);

        // Exactly one picture uses the large single view. Null, empty or several pictures go to
        // buildMultiPic, which hides the strip itself when there is nothing to show. Both picture
        // views were hidden just above because the row may be recycled from one that showed
        // pictures.
        if (mInstructListBean.getImages() != null && mInstructListBean.getImages().size() == 1) {
            // 单图动态展示
            viewHolder.repostContentPic.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mInstructListBean.getImages().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.square_huodong_ptload)
                    .override(IhomeUtils.dip2px(mContext, 170), IhomeUtils.dip2px(mContext, 170))
                    .into(viewHolder.repostContentPic);

            // The single picture opens the gallery at index 0.
            viewHolder.repostContentPic.setOnClickListener(getImgOnClickListener(0, mInstructListBean.getImages()));
            viewHolder.tvShowImgCount.setVisibility(View.GONE);
        } else {
            // 显示多图片（最多3张，超过时显示总数）
            buildMultiPic(mInstructListBean.getImages(), viewHolder.linearImage, viewHolder.tvShowImgCount);
        }


        // These approval views are hidden on every bind; only the reply area is shown below.
        viewHolder.tvHint.setVisibility(View.GONE);
        viewHolder.tvApprove.setVisibility(View.GONE);
        viewHolder.tvApproveState.setVisibility(View.GONE);
        viewHolder.view.setVisibility(View.GONE);


        // A new inner adapter is made on each bind, so replies never carry over from a recycled
        // row. It gets the outer position so reply taps can report which notice they belong to,
        // and the reply-area listener below captures this same adapter.
        InstructInnerAdapter mInnerAdapter = new InstructInnerAdapter(mContext);
        mInnerAdapter.setPosition(position);
        mInnerAdapter.setCommentClickListener(commentClickListener);
        viewHolder.vertical.setAdapter(mInnerAdapter);
        // Replies are added after the adapter is attached, and addData notifies the nested list to
        // draw them.
        mInnerAdapter.addData(mInstructListBean.getReplies());
        /**
         * 设置按钮的监听事件
         */
        viewHolder.relativeApprove.setOnClickListener(getCommentClick(position, mInnerAdapter));
        viewHolder.relativeApprove.setVisibility(View.VISIBLE);

        return convertView;
    }

    //显示多图
    private void buildMultiPic(ArrayList<String> images, LinearLayout linearImg, TextView tvShowImgCount) {
        // Uses the first three children of linearImg as thumbnail slots. Beyond three pictures
        // only three are shown and the count text reads "共" + total + "张". For example, 5 pictures
        // show "共5张" and imgSize becomes 3.
        if (images != null && images.size() > 0) {
            linearImg.setVisibility(View.VISIBLE);
            int imgSize = images.size();

            if (imgSize > 3) {
                tvShowImgCount.setText("共" + imgSize + "张");
                tvShowImgCount.setVisibility(View.VISIBLE);
                imgSize = 3;
            } else {
                tvShowImgCount.setVisibility(View.GONE);
            }

            // Each used slot is made visible and tied to its own index, so a tap opens the gallery
            // at that picture. A null path loads the placeholder drawable instead.
            for (int i = 0; i < imgSize; i++) {
                ImageView pic = (ImageView) linearImg.getChildAt(i);
                pic.setVisibility(View.VISIBLE);
                pic.setOnClickListener(getImgOnClickListener(i, images));
                if (images.get(i) != null) {
                    Glide.with(mContext)
                            .load(images.get(i))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.square_huodong_ptload)
                            .override(IhomeUtils.dip2px(mContext, 92), IhomeUtils.dip2px(mContext, 92))
                            .into(pic);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.square_huodong_ptload)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(IhomeUtils.dip2px(mContext, 92), IhomeUtils.dip2px(mContext, 92))
                            .into(pic);
                }

                // With three pictures shown, every slot is in use. With fewer, the unused slots
                // are set INVISIBLE rather than GONE, so the shown thumbnails keep the same size
                // and place as in a full row. For 2 pictures slot 2 is hidden; for 1, slots 1 and
                // 2 are hidden.
                if (imgSize >= 3) {
                    continue;
                }

                switch (imgSize) {
                    case 1: {
                        ImageView img = (ImageView) linearImg.getChildAt(2);
                        img.setVisibility(View.INVISIBLE);
                        ImageView img1 = (ImageView) linearImg.getChildAt(1);
                        img1.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 2: {
                        ImageView img = (ImageView) linearImg.getChildAt(2);
                        img.setVisibility(View.INVISIBLE);
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            // A null or empty list hides both the strip and the count.
            linearImg.setVisibility(View.GONE);
            tvShowImgCount.setVisibility(View.GONE);
        }
    }

    //查看大图
    private View.OnClickListener getImgOnClickListener(final int position, final ArrayList<String> images) {
        // Passes the tapped index as "index" and the whole path list as "imgPath" to
        // GalleryActivity.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, GalleryActivity.class);
                mIntent.putExtra("index", position);
                mIntent.putStringArrayListExtra("imgPath", images);
                mContext.startActivity(mIntent);
            }
        };
    }

    private View.OnClickListener getCommentClick(final int position, final InstructInnerAdapter mInnerAdapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer position is stored on the clicked view before the listener runs.
                // isInner is false and index is 0 here, since the tap is on the notice itself, not
                // on a reply.
                v.setTag(position);

                if (commentClickListener != null) {
                    commentClickListener.onItemClick(false, 0, position, mInnerAdapter);
                }
            }
        };
    }

    /**
     * Holds the row's views after a single lookup, so binds of recycled rows skip findViewById.
     */
    static class ViewHolder {
        private ImageView avatar;
        private TextView userName;
        private TextView tvTitle;//标题
        private TextView tvDate;
        private TextView tvContent;

        private LinearListView vertical;
        private ImageView repostContentPic;
        private LinearLayout linearImage;
        private TextView tvShowImgCount;

        private RelativeLayout relativeApprove;
        private TextView tvApproveState;
        private TextView tvHint;
        private TextView tvApprove;
        private TextView tvReply;
        private ImageView imgAgree;
        private View view;
    }
}
