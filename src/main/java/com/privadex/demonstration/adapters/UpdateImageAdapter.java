/*
 * Shows the local images picked for a form in a grid and uploads each new path in the background
 * through MyAsyn. mUrls remembers the server URL that each upload returns. addData replaces the
 * shown list and starts uploads only for paths not yet in mUrls. select and clear hide paths but
 * keep their URLs, so an image added again is not uploaded again. getImageUrls returns, in display
 * order, the finished URLs of the paths shown.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.MyAsyn;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单中选择的图片：每张选入的图片上传一次(MyAsyn，没传上的在下次addData时再传)，getImageUrls()为已上传完的地址；shape为true时末尾是添加图片的格子
 */
public class UpdateImageAdapter extends BaseAdapter {

    /**
     * Receives the position of the image whose delete mark was tapped; removing it is up to the
     * listener.
     */
    public interface OnDelectClickListener {
        void onDelectClick(int position);
    }

    /**
     * Once 9 images are shown, the add cell is no longer offered.
     */
    private static final int MAX_NUM = 9;
    private Context mContext;
    private ArrayList<String> mPaths = new ArrayList<String>();
    /** 本地路径 → 上传后的地址(上传中为null) */
    private Map<String, String> mUrls = new HashMap<String, String>();
    private boolean shape;
    private OnDelectClickListener mOnDelectClickListener;

    public UpdateImageAdapter(Context context) {
        mContext = context;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
        notifyDataSetChanged();
    }

    public void setOnDelectClickListener(OnDelectClickListener listener) {
        mOnDelectClickListener = listener;
    }

    /** 显示调用方的全部图片，未上传的开始上传 */
    public void addData(ArrayList<String> paths) {
        mPaths.clear();
        mPaths.addAll(paths);
        for (final String path : paths) {
            if (mUrls.containsKey(path)) {
                continue;
            }
            // The null entry marks an upload in progress, so another addData call made while it
            // runs does not upload the same path twice.
            mUrls.put(path, null);
            new MyAsyn(mContext, new MyAsyn.AsyncResponse() {
                @Override
                public void processFinish(String result) {
                    // The first entry of the urls array in the upload result becomes this path's
                    // server address.
                    mUrls.put(path, JSONObject.parseObject(result).getJSONArray("urls").getString(0));
                }

                @Override
                public void processError() {
                    mUrls.remove(path); // 没传上：下次addData时再传
                }
            }, path).execute();
        }
        notifyDataSetChanged();
    }

    /** 去掉一张图片 */
    public void select(String path) {
        mPaths.remove(path);
        notifyDataSetChanged();
    }

    public void clear() {
        mPaths.clear();
        notifyDataSetChanged();
    }

    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<String>();
        for (String path : mPaths) {
            // Paths still uploading (null) or failed (removed) are skipped, so the list can be
            // shorter than the number of images shown.
            if (mUrls.get(path) != null) {
                urls.add(mUrls.get(path));
            }
        }
        return urls;
    }

    @Override
    public int getCount() {
        // For example, with shape on, 3 images give 4 cells (the last is the add cell), while 9
        // images give 9 cells.
        return mPaths.size() + (shape && mPaths.size() < MAX_NUM ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < mPaths.size() ? mPaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_update_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
        View delete = convertView.findViewById(R.id.iv_delete);
        // A position equal to mPaths.size() can only be the trailing add cell, which exists only
        // when shape is on.
        if (position == mPaths.size()) {
            // Cancels any Glide load still pending on a recycled view, so a late image cannot
            // replace the add icon.
            Glide.clear(image);
            image.setImageResource(R.drawable.tianjia_2x);
            delete.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(new File(mPaths.get(position))).centerCrop().into(image);
            delete.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, because a recycled view would otherwise
            // report the position it had before.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDelectClickListener != null) {
                        mOnDelectClickListener.onDelectClick(position);
                    }
                }
            });
        }
        return convertView;
    }
}
