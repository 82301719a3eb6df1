/*
 * Binds approval applications into list rows: each row shows the sender's avatar, name, time,
 * status label, text, pictures and the chain of approval opinions, and offers an approve panel to
 * the user whose turn it is. getRealView reuses a cached ViewHolder, fills the fields, and sends
 * the pictures either to one large image or to buildMultiPic's three-slot strip. Tapping a picture
 * opens GalleryActivity at that picture. Tapping the approve panel opens a QuickOptionDialog whose
 * agree or disagree buttons start ApplyActivity for a result that returns to the hosting activity.
 * The nested approval history is drawn by a fresh ApproverInnerAdapter on every bind.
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
import com.privadex.demonstration.activitys.ApplyActivity;
import com.privadex.demonstration.activitys.BaseApproverActivity;
import com.privadex.demonstration.activitys.GalleryActivity;
import com.privadex.demonstration.bean.ApplicationsListBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.widget.QuickOptionDialog;
import com.privadex.demonstration.widget.linearlistview.LinearListView;

import java.util.ArrayList;

public class ApproverAdapter extends ListBaseAdapter<ApplicationsListBean> {
    /**
     * Typed as Activity rather than a plain Context because startActivityForApplyActivity needs
     * startActivityForResult.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the dialog most recently opened from the approve panel; each tap replaces it, and the
     * close button dismisses whichever dialog this field points to.
     */
    private QuickOptionDialog myDialog;
    /**
     * The signed-in user, whose id is compared with each application's current approver id to
     * decide whether the approve panel is shown.
     */
    private UserBean mUser;
    /**
     * Sent as the "index" extra to ApplyActivity; STATE_NO_AGREE below is the disagree
     * counterpart, matching the 1 and -1 labels in showState.
     */
    private static final int STATE_AGREE = 1;//同意
    private static final int STATE_NO_AGREE = -1;//不同意

    /**
     * Creates the inflater on first use and reuses it for every later row.
     */
    @Override
    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    public ApproverAdapter(Activity mContext, UserBean mUser) {
        this.mContext = mContext;
        this.mUser = mUser;
    }

    /**
     * Called for each row; it reuses the holder, binds the item at position, then rebuilds
     * pictures, approval history and approve panel so nothing from the row's previous item
     * survives recycling.
     */
    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A view with no tag is treated as new and fully inflated, so the findViewById lookups run
        // once per row view and recycled rows skip them.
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
            viewHolder.view = convertView.findViewById(R.id.view);
            viewHolder.repostContentPic = (ImageView) convertView.findViewById(R.id.repost_content_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The item comes from the data list held by ListBaseAdapter.
        final ApplicationsListBean mApplicatonsBean = mDatas.get(position);
        //判断是否有审批意见
        if (mApplicatonsBean.getApproves().get(0).getType() == 0) {
            // A first approval entry of type 0, which the inner adapter treats as undecided and
            // drops, hides the hint and divider; each application must carry at least one approval
            // entry for the lookup above.
            viewHolder.tvHint.setVisibility(View.GONE);
            viewHolder.view.setVisibility(View.GONE);
        } else {
            viewHolder.tvHint.setVisibility(View.VISIBLE);
            viewHolder.view.setVisibility(View.VISIBLE);
        }
        viewHolder.userName.setText(mApplicatonsBean.getSenderName());
        viewHolder.tvDate.setText(IhomeUtils.checkTime(mApplicatonsBean.getCreateTime()));
        showState(viewHolder.tvApproveState, mApplicatonsBean.getType());
        viewHolder.tvTitle.setText(mApplicatonsBean.getState());
        // The avatar is requested at 44dp square, converted to pixels, with the default head
        // drawable shown while it loads.
        Glide.with(parent.getContext()).load(mApplicatonsBean.getSeaderHeadUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.touxiang).override(IhomeUtils.dip2px(mContext, 44), IhomeUtils.dip2px(mContext, 44)).into(viewHolder.avatar);
        viewHolder.tvContent.setText(mApplicatonsBean.getContent());
        // Both picture areas are hidden first so a recycled row never shows the previous item's
        // pictures; the branch below shows again only the one that applies.
        viewHolder.linearImage.setVisibility(View.GONE);
        viewHolder.repostContentPic.setVisibility(View.GONE);

        // Exactly one picture gets the large 170dp view; null, empty and multi-picture lists go to
        // buildMultiPic, which hides the strip for null or empty.
        if (mApplicatonsBean.getImages() != null && mApplicatonsBean.getImages().size() == 1) {
            viewHolder.repostContentPic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mApplicatonsBean.getImages().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.square_huodong_ptload).override(IhomeUtils.dip2px(mContext, 170), IhomeUtils.dip2px(mContext, 170)).into(viewHolder.repostContentPic);
            viewHolder.repostContentPic.setOnClickListener(getImgOnClickListener(0, mApplicatonsBean.getImages()));
            viewHolder.tvShowImgCount.setVisibility(View.GONE);
        } else {
            buildMultiPic(mApplicatonsBean.getImages(), viewHolder.linearImage, viewHolder.tvShowImgCount);
        }
        // A new inner adapter is needed on each bind because addData appends, so reusing the old
        // one would mix in the previous item's approvals.
        final ApproverInnerAdapter mInnerAdapter = new ApproverInnerAdapter();
        viewHolder.vertical.setAdapter(mInnerAdapter);
        mInnerAdapter.addData(mApplicatonsBean.getApproves());
        // The panel shows only while the application has type 0, the pending label in showState,
        // and its current approver is this user.
        if (mApplicatonsBean.getType() == 0 && mApplicatonsBean.getNowApproversId().equals(mUser.getId())) {
            viewHolder.relativeApprove.setVisibility(View.VISIBLE);
        } else {
            viewHolder.relativeApprove.setVisibility(View.GONE);
        }
        // The listener is set even when the panel is hidden; it captures this item's id so the
        // dialog acts on the right application.
        viewHolder.relativeApprove.setOnClickListener(getOnClickListener(mApplicatonsBean.getId()));
        return convertView;
    }

    private View.OnClickListener getOnClickListener(final String approveID) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickOptionDialog(approveID);
            }
        };

    }

    /**
     * Builds a cancellable dialog, shows it, then attaches the click handler that carries
     * approveID.
     */
    private void quickOptionDialog(final String approveID) {
        myDialog = new QuickOptionDialog(mContext);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.show();
        myDialog.setOnQuickOptionformClickListener(getOnQuickOptionClick(approveID));
    }

    /**
     * Maps -1, 0 and 1 to the disagree, pending and agree labels; any other value matches no case
     * and leaves the text unchanged.
     */
    private void showState(TextView view, int state) {
        switch (state) {
            case -1:
                view.setText("不同意");
                break;

            case 0:
                view.setText("审核中");
                break;
            case 1:
                view.setText("同意");
                break;
        }
    }

    /**
     * Fills up to three ImageView children of linearImg, which must hold at least three. With more
     * than three pictures the count label shows the total and only the first three are drawn: for
     * 5 images the label reads 共5张 and slots 0 to 2 are loaded at 92dp.
     */
    private void buildMultiPic(ArrayList<String> images, LinearLayout linearImg, TextView tvShowImgCount) {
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
            for (int i = 0; i < imgSize; i++) {
                // Each used slot is made visible again, since an earlier bind of this row view may
                // have hidden it.
                final ImageView pic = (ImageView) linearImg.getChildAt(i);
                pic.setVisibility(View.VISIBLE);
                pic.setOnClickListener(getImgOnClickListener(i, images));
                // A null path loads the placeholder drawable itself, so the slot still shows an
                // image and stays tappable.
                if (images.get(i) != null) {
                    Glide.with(mContext).load(images.get(i)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.square_huodong_ptload).override(IhomeUtils.dip2px(mContext, 92), IhomeUtils.dip2px(mContext, 92)).into(pic);
                } else {
                    Glide.with(mContext).load(R.drawable.square_huodong_ptload).diskCacheStrategy(DiskCacheStrategy.ALL).override(IhomeUtils.dip2px(mContext, 92), IhomeUtils.dip2px(mContext, 92)).into(pic);
                }
                //不足3张时隐藏多余的图片位
                if (imgSize < 3) {
                    // INVISIBLE rather than GONE keeps the unused slots' space so filled slots
                    // stay in place; for 2 pictures only slot 2 is hidden.
                    switch (imgSize) {
                        case 1:
                            ImageView img = (ImageView) linearImg.getChildAt(2);
                            img.setVisibility(View.INVISIBLE);
                            ImageView img1 = (ImageView) linearImg.getChildAt(1);
                            img1.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            ImageView img2 = (ImageView) linearImg.getChildAt(2);
                            img2.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
        } else {
            // With no pictures, both the strip and the count label are hidden.
            linearImg.setVisibility(View.GONE);
            tvShowImgCount.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's subviews in the view tag so rebinding skips findViewById.
     */
    static class ViewHolder {
        private TextView userName, tvDate, tvTitle, tvContent, tvShowImgCount, tvApproveState,tvHint;
        private ImageView avatar, repostContentPic;
        private LinearLayout linearImage;
        private LinearListView vertical;
        private RelativeLayout relativeApprove;
        private View view;
    }

    /**
     * Passes the whole list under "imgPath" and the tapped slot under "index", so the gallery
     * receives every picture, not only the three drawn in the row.
     */
    private View.OnClickListener getImgOnClickListener(final int position, final ArrayList<String> images) {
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

    /**
     * Agree and disagree both launch ApplyActivity and differ only by 1 or -1; close dismisses the
     * dialog held in myDialog.
     */
    private QuickOptionDialog.OnQuickOptionformClick getOnQuickOptionClick(final String approveID) {
        return new QuickOptionDialog.OnQuickOptionformClick() {
            @Override
            public void onQuickOptionClick(int id) {
                switch (id) {
                    case R.id.btn_agree:
                        startActivityForApplyActivity(STATE_AGREE, approveID);
                        break;
                    case R.id.btn_no_agree:
                        startActivityForApplyActivity(STATE_NO_AGREE, approveID);
                        break;
                    case R.id.btn_close:
                        myDialog.dismiss();
                        break;
                }
            }
        };
    }

    /**
     * Launches through the activity with request code START_ACTIVITY_RESULT, so the result arrives
     * in that activity's onActivityResult; the "index" extra here holds the decision, not a
     * picture position.
     */
    private void startActivityForApplyActivity(int type, String approveID) {
        mContext.startActivityForResult(new Intent(mContext, ApplyActivity.class).putExtra("index", type).putExtra("approveID", approveID), BaseApproverActivity.START_ACTIVITY_RESULT);

    }

}
