/*
 * Base adapter for paged lists. It keeps a data list and a load state, and the state decides
 * whether a footer row follows the data. getCount adds the footer row, and getView builds the
 * footer for the last position in the footer states and hands every other position to getRealView,
 * which subclasses override. setState does not notify the list itself, so the new count and footer
 * appear on the next refresh.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListBaseAdapter<T> extends BaseAdapter {

    /**
     * In the shown callers, isInner is true when a reply's button was tapped, with index as that
     * reply's index. It is false for the notice's own reply area, with index 0. position is the
     * notice row, and innerAdapter is that row's replies adapter.
     */
    public static interface OnCommentClickListener {
        public void onItemClick(boolean isInner, int index, int position, InstructInnerAdapter innerAdapter);
    }

    /**
     * Public so subclasses and the adapters they create pass the same listener on; it is set
     * through setOnItemClickListener.
     */
    public OnCommentClickListener commentClickListener;

    private Context context;
    private LinearLayout mFooterView;


    private LayoutInflater mInflater;

    public static final int STATE_EMPTY_ITEM = 0; // EMPTY
    public static final int STATE_LOAD_MORE = 1; // Loading More
    public static final int STATE_NO_MORE = 2; // Has no more data
    public static final int STATE_NO_DATA = 3; // Has no data at all
    public static final int STATE_LESS_ONE_PAGE = 4;// data less than one page
    public static final int STATE_NETWORK_ERROR = 5;// netWork error
    // state
    public static final int STATE_OTHER = 6;
    /**
     * Starts in STATE_LESS_ONE_PAGE, which shows data rows only and no footer.
     */
    protected int state = STATE_LESS_ONE_PAGE;
    protected ArrayList<T> mDatas = new ArrayList<T>();

    public View getFooterView() {
        return mFooterView;
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null)
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return mInflater;
    }

    public void addData(List<T> data) {
        if (mDatas != null && data != null) {
            if (!data.isEmpty()) {
                mDatas.addAll(data);
            }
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
        // Each footer state adds one row after the data. For example, with 10 items and
        // STATE_LOAD_MORE the count is 11 and position 10 is the footer. STATE_NO_DATA yields one
        // row whatever the data holds, while STATE_LESS_ONE_PAGE and any unlisted value give just
        // the data.
        switch (getState()) {
            case STATE_LESS_ONE_PAGE:
                return getDataSize();
            case STATE_LOAD_MORE:
                return getDataSize() + 1;
            case STATE_NO_MORE:
                return getDataSize() + 1;
            case STATE_NO_DATA:
                return 1;
            case STATE_NETWORK_ERROR:
                return getDataSize() + 1;
            case STATE_EMPTY_ITEM:
                return getDataSize() + 1;
            default:
                return getDataSize();
        }
    }

    @Override
    public T getItem(int position) {
        // Positions past the data, such as the footer row, return null instead of throwing.
        return mDatas.size() > position ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the last position in a footer state gets the footer. The footer is inflated anew on
        // each call, never taken from convertView, and mFooterView is repointed to it, so
        // setFooterViewLoading changes the footer most recently built.
        if (position == getCount() - 1 && (getState() == STATE_LOAD_MORE
                || getState() == STATE_NO_MORE || state == STATE_EMPTY_ITEM || getState() == STATE_NETWORK_ERROR)) {
            mFooterView = (LinearLayout) LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.list_call_footer,
                    null);

            ProgressBar progress = (ProgressBar) mFooterView
                    .findViewById(R.id.progressbar);
            TextView text = (TextView) mFooterView
                    .findViewById(R.id.text);
            switch (getState()) {

                case STATE_EMPTY_ITEM:
                    progress.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.VISIBLE);
                    text.setText("没有内容");
                    break;

                case STATE_LOAD_MORE:
                    setFooterViewLoading();
                    break;

                case STATE_NO_MORE:
                    Log.i("TAG", "STATE_NO_MORE");
                    mFooterView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText("已加载全部");
                    break;
                case STATE_NETWORK_ERROR:
                    mFooterView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    // Picks the message by IhomeUtils.hasInternet(): one text when it returns
                    // true, another when it returns false.
                    if (IhomeUtils.hasInternet()) {
                        text.setText("加载出错了");
                    } else {
                        text.setText("没有可用的网络");
                    }
                    break;
                default:
                    progress.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                    break;
            }

            return mFooterView;
        }

        //防止position为负数时的越界错误
        return getRealView(position < 0 ? 0 : position, convertView, parent);

    }

    /*
     * 转移到子类去修改
     */
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        // Every data row comes from here, so subclasses override this to build their rows.
        return null;
    }

    /**
     * Changes only the field; the list sees the new count and footer after the next
     * notifyDataSetChanged.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Needs mFooterView, which exists only after getView has built a footer row at least once. A
     * message that StringUtils.isEmpty reports as empty gets the default loading text.
     */
    public void setFooterViewLoading(String loadMsg) {
        ProgressBar progress = (ProgressBar) mFooterView
                .findViewById(R.id.progressbar);
        TextView text = (TextView) mFooterView
                .findViewById(R.id.text);
        mFooterView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(loadMsg)) {
            text.setText("加载中…");
        } else {
            text.setText(loadMsg);
        }
    }

    public void setFooterViewLoading() {
        setFooterViewLoading("");
    }

    public void setOnItemClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }
}
