/*
 * Feeds a news list whose rows show a title, source and thumbnail, with an advert strip inside the
 * fourth row and a footer row whose text follows the load state. setState picks the state.
 * getCount adds one footer slot for the load-more, no-more, network-error and empty states, and
 * getView builds the footer when asked for that last slot. The footer is kept in mFooterView,
 * which setFooterViewLoading and setHideFooteViewLoading change later, so those calls need getView
 * to have created it first. Advert data set through setNewsAdvertsInfo is read the next time
 * getView draws position 3.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.privadex.demonstration.activitys.browser.BrowserNewsActivity;
import com.privadex.demonstration.bean.NewsAdvertsInfo;
import com.privadex.demonstration.bean.NewsInfoBean;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    public final static int STATE_EMPTY_ITEM = 0;//空内容
    public final static int STATE_LOAD_MORE = 1;//加载更多
    public final static int STATE_NO_MORE = 2;//没有更多
    public final static int STATE_NO_DATA = 3;//无数据
    public final static int STATE_LESS_ONE_PAGE = 4;//不足一页
    public final static int STATE_NETWORK_ERROR = 5;//网络错误
    public final static int STATE_OTHER = 6;//其他
    /**
     * Starts as less-than-one-page, which shows only data rows and no footer.
     */
    protected int state = STATE_LESS_ONE_PAGE;
    private LayoutInflater inflater;
    private LinearLayout mFooterView;
    protected ArrayList<NewsInfoBean> mDatas = new ArrayList<>();
    private List<NewsAdvertsInfo> newsAdvertsInfo;
    private  Context context;
    public NewsAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context=context;
    }
    public View getFooterView() {
        return mFooterView;
    }

    public void addData(List<NewsInfoBean> data) {
        if (mDatas != null && data != null && !data.isEmpty()) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setNewsAdvertsInfo(List<NewsAdvertsInfo> newsAdvertsInfo) {
        this.newsAdvertsInfo = newsAdvertsInfo;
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
        // For example, 10 items in STATE_LOAD_MORE give 11, and position 10 becomes the footer.
        // STATE_NO_DATA gives 1 whatever the data size.
        int i = 0;
        switch (getState()) {
            case STATE_LESS_ONE_PAGE:
                i = getDataSize();
                break;
            case STATE_NO_MORE:
                i = getDataSize()+1;
                break;
            case STATE_NO_DATA:
                i = 1;
                break;
            case STATE_LOAD_MORE:
                i = getDataSize()+1;
                break;
            case STATE_NETWORK_ERROR:
                i = getDataSize()+1;
                break;
            case STATE_EMPTY_ITEM:
                i = getDataSize()+1;
                break;
            default:
                i = getDataSize();
                break;
        }
        return i;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
    @Override
    public NewsInfoBean getItem(int position) {
        return mDatas.size() > position ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("TAG", "getView");
        // Only the last slot can be a footer, and only in the five listed states; otherwise it
        // falls through and is drawn as a data row.
        if (position == this.getCount() - 1) {
            Log.i("TAG", "positionsssss");
            if (getState() != STATE_LOAD_MORE && getState() != STATE_NO_MORE && state!=STATE_EMPTY_ITEM && getState()!= STATE_NETWORK_ERROR && getState() != STATE_NO_DATA) {

            } else {
                // A fresh footer is inflated each time it is drawn and replaces the one held in
                // mFooterView.
                mFooterView = (LinearLayout) inflater.inflate(R.layout.list_call_footer, parent, false);
                ProgressBar progress = (ProgressBar) mFooterView
                        .findViewById(R.id.progressbar);
                TextView text = (TextView) mFooterView.findViewById(R.id.text);
                switch (getState()) {
                    case STATE_EMPTY_ITEM:
                        progress.setVisibility(View.GONE);
                        mFooterView.setVisibility(View.VISIBLE);
                        text.setText("没有内容");
                        break;
                    case STATE_NO_MORE:
                        Log.i("TAG", "STATE_NO_MORE");
                        mFooterView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        text.setVisibility(View.VISIBLE);
                        text.setText("已加载全部");
                        break;
                    case STATE_LOAD_MORE:
                        // The loading state reuses setFooterViewLoading, which shows the progress
                        // bar with the default loading text.
                        setFooterViewLoading();
                        break;
                    case STATE_NETWORK_ERROR:
                        mFooterView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        text.setVisibility(View.VISIBLE);
                        // Picks between a load-error message and a no-network message by checking
                        // connectivity.
                        if (IhomeUtils.hasInternet()) {
                            text.setText("加载出错了");
                        } else {
                            text.setText("没有可用的网络");
                        }
                        break;
                    // STATE_NO_DATA reaches this case, which hides the whole footer, so its single
                    // slot shows nothing.
                    default:
                        progress.setVisibility(View.GONE);
                        mFooterView.setVisibility(View.GONE);
                        text.setVisibility(View.GONE);
                        break;
                }
                return mFooterView;
            }
        }
        final ViewHolder vh;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.message_list_layout, parent,false);
            vh = new ViewHolder();
            vh.pic = (ImageView) convertView.findViewById(R.id.avatar);
            vh.title = (TextView) convertView.findViewById(R.id.username);
            vh.tvSource = (TextView) convertView.findViewById(R.id.position);
            vh.imgLabel = (ImageView) convertView.findViewById(R.id.img_label);
            vh.linearAdvert=(LinearLayout)convertView.findViewById(R.id.linear_advert);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the row at position 3 carries the advert strip. Every other row hides it, and so
        // does this one when there are no adverts.
        if (position==3) {
            if (newsAdvertsInfo != null&&newsAdvertsInfo.size()>0) {
                // Up to three adverts fill children 0, 2 and 4 of the advert layout; with two
                // adverts only children 0 and 2 are set.
                ImageView[] imgViews=new ImageView[3];
                //依次加载至多3个广告图
                for (int i=0;i<3&&i<newsAdvertsInfo.size();i++){
                    //广告父布局获取到3个子控件
                    imgViews[i]=(ImageView)vh.linearAdvert.getChildAt(i*2);
                    // The middle image (i == 1) is sized 130 by 140 dp and the first and third 110
                    // by 140 dp. All of them use a white placeholder and full disk caching.
                    if (i!=0&&i!=2) {
                        Glide.with(context)
                                .load(newsAdvertsInfo.get(i).getImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.color.white)
                                .override(IhomeUtils.dip2px(context,130),IhomeUtils.dip2px(context,140))
                                .into(imgViews[i]);
                    }else {
                        Glide.with(context)
                                .load(newsAdvertsInfo.get(i).getImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.color.white)
                                .override(IhomeUtils.dip2px(context,110),IhomeUtils.dip2px(context,140))
                                .into(imgViews[i]);
                    }
                    // Tapping an advert image opens the news page for that advert's id.
                    imgViews[i].setOnClickListener(getOnClickListener(i,newsAdvertsInfo.get(i).getId()));
                }
                vh.linearAdvert.setVisibility(View.VISIBLE);
            }else{
                vh.linearAdvert.setVisibility(View.GONE);
            }
        } else{
            vh.linearAdvert.setVisibility(View.GONE);
        }
        // Data rows map positions straight onto mDatas. In the footer states the last slot has
        // already returned above.
        final NewsInfoBean newInfo = mDatas.get(position);
        vh.title.setText(newInfo.getTitle());
        vh.tvSource.setText(newInfo.getSource());
        Glide.with(context)
                .load(newInfo.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.news_bg)
                .override(IhomeUtils.dip2px(context,90),IhomeUtils.dip2px(context,60))
                .into(vh.pic);
        // The label shows on the first four positions, 0 through 3.
        if (position < 4) {
            vh.imgLabel.setVisibility(View.VISIBLE);
        } else {
            vh.imgLabel.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View.OnClickListener getOnClickListener(final int index,final String id){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG","");
                // Opens BrowserNewsActivity with a news URL ending in the advert id and a fixed
                // title.
                context.startActivity(new Intent(context, BrowserNewsActivity.class)
                        .putExtra("browser_url","http://cloud.example/mobile/news/"+id)
                        .putExtra("title","最新热点"));
            }
        };
    }
    /**
     * Shows the footer with its progress bar and the given message, or the default loading text
     * when StringUtils reports the message empty.
     */
    public void setFooterViewLoading(String loadMsg) {
        ProgressBar progress = (ProgressBar) mFooterView.findViewById(R.id.progressbar);
        TextView text = (TextView) mFooterView.findViewById(R.id.text);
        mFooterView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(loadMsg))
            text.setText(loadMsg);
        else
            text.setText("加载中…");
    }

    public void setFooterViewLoading() {
        setFooterViewLoading("");
    }

    /**
     * Hides the whole footer, progress bar included.
     */
    public void setHideFooteViewLoading(){mFooterView.setVisibility(View.GONE);}

    static class ViewHolder {
        private ImageView pic, imgLabel;
        private TextView title, tvSource;
        private LinearLayout linearAdvert;
    }
}
