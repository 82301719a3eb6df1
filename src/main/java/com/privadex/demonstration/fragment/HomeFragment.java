/*
 * Builds the home screen: a ListView of news items whose header holds two auto-scrolling image
 * banners, salesman and Q&A cards, an HTML block, a stock quote list and many shortcut tiles that
 * open other activities. onActivityCreated inflates the header and posts the home request. Its
 * listener fills every header section, stores shared values in the application singleton and
 * enables stock polling. Later news pages load when the list is scrolled to its footer or the
 * refresh control is tapped; page and mState track the request in flight. An executor started in
 * onStart advances both banners through a Handler, and a Timer started by getGuPiao polls quotes
 * every 30 seconds until onPause cancels it.
 */
package com.privadex.demonstration.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.ChatActivity;
import com.privadex.demonstration.activitys.GalleryActivity;
import com.privadex.demonstration.activitys.InformationActivity;
import com.privadex.demonstration.activitys.LoanActivity;
import com.privadex.demonstration.activitys.LuckyMoneyActivity;
import com.privadex.demonstration.activitys.MapActivity;
import com.privadex.demonstration.activitys.MarketActivity;
import com.privadex.demonstration.activitys.MyNeedsActivity;
import com.privadex.demonstration.activitys.OldHelpNewActivity;
import com.privadex.demonstration.activitys.PaiHaoActivity;
import com.privadex.demonstration.activitys.PropertyManagementActivity;
import com.privadex.demonstration.activitys.RecommendMakeMoneyActivity;
import com.privadex.demonstration.activitys.SellerTypeActivity;
import com.privadex.demonstration.activitys.SurroundingActivity;
import com.privadex.demonstration.activitys.browser.BrowserNewsActivity;
import com.privadex.demonstration.activitys.browser.BrowserShareActivity;
import com.privadex.demonstration.adapters.HeXinAdapter;
import com.privadex.demonstration.adapters.NewsAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.BannerBean;
import com.privadex.demonstration.bean.HeXinPeiTao;
import com.privadex.demonstration.bean.HomeBean;
import com.privadex.demonstration.bean.InformationBean;
import com.privadex.demonstration.bean.LuckeyMoneyListBean;
import com.privadex.demonstration.bean.NewInfoListBean;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.utils.Util;
import com.privadex.demonstration.widget.EmptyLayout;
import com.privadex.demonstration.widget.MyGridView;
import com.privadex.demonstration.widget.MyListView;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 主页 Fragment
 */
public class HomeFragment extends Fragment implements OnClickListener, OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Values for mState: no list request running, a first-page refresh running, or a next-page
     * load running. onScrollStateChanged starts a load only when the state is STATE_NONE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    /**
     * Width-to-height ratios for the top and bottom banners. Only the bottom one is read, in a log
     * line; image sizes come from the fixed dp heights in the home listener.
     */
    public static final float IMAGE_WIDTH_HEIGHT_RATIO_TOP = 1.8f;    // 图片的比例
    public static final float IMAGE_WIDTH_HEIGHT_RATIO_BOTTOM = 3.0f;
    /**
     * Adapter count at which the news list is marked fully loaded, checked after each page is
     * appended.
     */
    private static final int LIST_ITEM_COUNT = 16;  // 逻辑上请求的item个数 根据接口来定
    /**
     * Static, so one value is shared by every HomeFragment instance rather than held per fragment.
     */
    public static int mState = STATE_NONE;  // 界面当前状态
    /**
     * Pages of the top banner, built in initRecommend. Its size bounds the dot index and the
     * auto-scroll modulo.
     */
    private List<ImageView> imageViewsList;
    /**
     * Pages of the second banner, built only when the home response has adverts. It stays null
     * otherwise, which the Handler and ScrollTask both check for.
     */
    private List<ImageView> imageViewsListBanner;
    private Activity activity;
    private ListView myListView;
    private ImageView imgTop;
    /**
     * Banner data for the two pagers, kept so each page's click listener can look up its item id.
     */
    public List<BannerBean> bannerBeans;
    public List<BannerBean> bannerTwoBeans;
    private ViewPager viewPager;
    private ViewPager viewPagerBanner;
    private LinearLayout linearLayout_bannerTitle;
    private LinearLayout linearLayoutBannerTwoTitle;
    /**
     * Index of the dot now enabled in each banner's indicator row, so the next page change knows
     * which dot to disable.
     */
    protected int lastPosition;
    protected int lastPositionTwo;
    private WebView wvThinking;
    private TextView tvNum;
    private TextView tvPrice;
    private TextView tvMore;
    private LinearLayout linearMarket;
    private LinearLayout linearMarketQAndA;
    private LinearLayout linearLivingAreaKnow;
    private LinearLayout linearHotThing;
    private LinearLayout linearMeMoney;
    private LinearLayout linearAccumulationMethod;
    private LinearLayout linearNearbytShop;
    private LinearLayout linearAnnounced;
    private LinearLayout linearGuaranteed;
    /**
     * Root of the list header. It is kept because the home response listener needs it again after
     * the request returns.
     */
    private View view;
    private URL url;
    private NewsAdapter newsAdapter;
    private EmptyLayout mEmptyLayout;
    private LinearLayout llWebView;
    /**
     * Whether the HTML block is expanded to its content height; the "more" text toggles it.
     */
    private boolean isMore = false;
    /**
     * City id from the home response, sent with every news page request. It stays 0 if the list is
     * refreshed before the home request returns.
     */
    private int cityId;
    /**
     * Last time read by getDate, overwritten on each successful read.
     */
    private Date date;
    private RelativeLayout rlBannerTwoView;
    /**
     * Stock quote list in the header, filled by GupiaoAdapter whenever quotes arrive.
     */
    private MyListView mGuPiaoListView;
    private List<String> gupiaoList;
    private ImageView imgRefresh;
    private TextView tvRefresh;
    private View viewSpace;
    private LatLng latlng;
    /**
     * Set only after a successful home response and cleared by its error listener. getGuPiao does
     * nothing while it is false.
     */
    private boolean isNetworkConnected = false;
    private RelativeLayout mTuijianLayout;
    private LinearLayout mRemenAndWenjuan;
    private ImageView mIvRemenhuodong;
    private ImageView mIvWenjuandiaocha;
    /**
     * Address opened by the questionnaire image; while it is empty, a toast is shown instead.
     */
    private String questionnaireUrl;
    private ImageView mTuijianzhuanqian;
    //核心配套相关
    private LinearLayout mLlHeXinPeiTao;
    /**
     * Grid for the core-support items. The whole section is hidden when the response has none.
     */
    private MyGridView mMgvHeXin;
    private RelativeLayout mRLResearch, mLlDinJin;

    /**
     * Handles the home request. It fills the two image sections, stores shared values and builds
     * both banners. It then fills up to three salesman cards and two Q&A cards, the HTML block,
     * price, count, the first news page and the core-support grid, and finally starts stock
     * polling and saves the map location.
     */
    private Response.Listener<HomeBean> handleListener = new Response.Listener<HomeBean>() {
        @Override
        public void onResponse(HomeBean response) {

            // Both images are required for this row; if either address is blank, the whole row is
            // hidden.
            if (!StringUtils.isBlank(response.getHdHeadUrl()) && !StringUtils.isBlank(response.getQuestionnaireHeadUrl())) {
                mRemenAndWenjuan.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load(response.getHdHeadUrl()).into(mIvRemenhuodong);
                Glide.with(activity)
                        .load(response.getQuestionnaireHeadUrl()).into(mIvWenjuandiaocha);
            } else {
                mRemenAndWenjuan.setVisibility(View.GONE);
            }
            if (StringUtils.isBlank(response.getReHeadUrl())) {
                mTuijianLayout.setVisibility(View.GONE);
            } else {
                mTuijianLayout.setVisibility(View.VISIBLE);
                //推荐赚钱
                Glide.with(activity)
                        .load(response.getReHeadUrl())
                        .into(mTuijianzhuanqian);
            }


            // Marks the network as usable before getGuPiao runs at the end of this method, since
            // getGuPiao returns early while the flag is false.
            isNetworkConnected = true;
            // Hides the loading or error screen now that data has arrived.
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            if (response == null) {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }

            // Kept for sendRequestDataList, which sends it as the city filter for news pages.
            cityId = response.getCityId();

            bannerBeans = response.getBanners();
            bannerTwoBeans = response.getAdverts();
            // Pushes phone numbers, pricing rules and share data into the application singleton so
            // other screens can read them.
            initDate(response.getProMobile(), response.getShareLink(), response.getPriceRule(),
                    response.getAgentPriceRule(), response.getComMobile(), response.getShareTitle(), response.getComImage());
            // The top banner is always built, with one page and one dot per banner item. With zero
            // items the pager gets an empty adapter.
            initRecommend(view, response.getBanners().size());

            // Without adverts the second banner stays hidden and a spacer view is shown in its
            // place.
            if (bannerTwoBeans.size() > 0) {
                rlBannerTwoView.setVisibility(View.VISIBLE);
                initBanner(view, bannerTwoBeans.size());
            } else {
                viewSpace.setVisibility(View.VISIBLE);
            }
            // Images load after the pagers are built, so imageViewsList already holds one
            // ImageView per bean and index i matches in both lists. Each image is sized to screen
            // width by 180 dp.
            for (int i = 0; i < bannerBeans.size(); i++) {
                Glide.with(MyApplication.getInstance())
                        .load(bannerBeans.get(i).getImage())
                        .override(Util.getDisplayMetricsWidth(activity), IhomeUtils.dip2px(activity, 180))
                        .into(imageViewsList.get(i));
            }
            // Same for the second banner, sized to screen width by 140 dp.
            for (int i = 0; i < bannerTwoBeans.size(); i++) {
                Log.i("TAG", "url=" + bannerTwoBeans.get(i).getImage());
                Log.i("TAG", "imageheighttwo=" + Util.getDisplayMetricsWidth(activity) / IMAGE_WIDTH_HEIGHT_RATIO_BOTTOM);
                Glide.with(MyApplication.getInstance())
                        .load(bannerTwoBeans.get(i).getImage())
                        .override(Util.getDisplayMetricsWidth(activity), IhomeUtils.dip2px(activity, 140))
                        .into(imageViewsListBanner.get(i));
            }
            // Both counts are capped to the card rows appended in initHeadLayout: three salesman
            // rows and two Q&A rows. For example, 5 salesmen give size 3 and 4 questions give
            // informationSize 2.
            int size = response.getSales().size(); // 首页中推荐的销售员数量
            int informationSize = response.getQuestions().size(); // 首页中推荐的问答数量
            if (informationSize >= 3) {
                informationSize = 2;
            }
            if (size > 3) {
                size = 3;
            }
            // 界面已结束时不再更新这些视图
            if (!activity.isFinishing()) {

                // Hides Q&A rows with no data: one question hides child 2, none hides children 1
                // and 2, two hides nothing. Data row i sits at child i + 1, after the section's
                // first child.
                switch (informationSize) {
                    case 1:
                        linearMarketQAndA.getChildAt(2).setVisibility(View.GONE);
                        break;
                    case 0:
                        linearMarketQAndA.getChildAt(1).setVisibility(View.GONE);
                        linearMarketQAndA.getChildAt(2).setVisibility(View.GONE);
                        break;
                }

                // Same scheme for salesman rows 1 to 3. Size 2 hides child 3, size 1 hides
                // children 2 and 3, size 0 hides all three, and size 3 keeps them all.
                switch (size) {
                    case 2:
                        linearMarket.getChildAt(3).setVisibility(View.GONE);
                        break;
                    case 1:
                        linearMarket.getChildAt(2).setVisibility(View.GONE);
                        linearMarket.getChildAt(3).setVisibility(View.GONE);
                        break;
                    case 0:
                        linearMarket.getChildAt(1).setVisibility(View.GONE);
                        linearMarket.getChildAt(2).setVisibility(View.GONE);
                        linearMarket.getChildAt(3).setVisibility(View.GONE);
                        break;
                }

                // Fills each visible salesman row at child i + 1 with avatar, name, position and
                // three click handlers. A null head address falls back to the bundled avatar
                // drawable.
                for (int i = 0; i < size; i++) {
                    SalesmanBean sales = response.getSales().get(i);
                    View view = linearMarket.getChildAt(i + 1);
                    ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
                    if (response.getSales().get(i).getHeadUrl() != null) {
                        Glide.with(MyApplication.getInstance())
                                .load(sales.getHeadUrl())
                                .into(avatar);
                    } else {
                        Glide.with(MyApplication.getInstance())
                                .load(R.drawable.avatar)
                                .into(avatar);
                    }
                    TextView tv = (TextView) view.findViewById(R.id.username);
                    TextView tvPosition = (TextView) view.findViewById(R.id.position);
                    RelativeLayout relativeLayoutImgPhone = (RelativeLayout) view.findViewById(R.id.img_phone);
                    ImageView imgSms = (ImageView) view.findViewById(R.id.img_sms);
                    // A null imei greys the SMS icon. setSmsListener makes the same check on click
                    // and shows a toast instead of opening chat.
                    if (sales.getImei() == null) {
                        imgSms.setBackgroundResource(R.drawable.jpxs_duanxin_gray);
                    } else {
                        imgSms.setBackgroundResource(R.drawable.jpxs_duanxin);
                    }
                    relativeLayoutImgPhone.setOnClickListener(setPhoneListener(sales.getMobile()));
                    imgSms.setOnClickListener(setSmsListener(sales));
                    avatar.setOnClickListener(setAvatarListener(sales));
                    // The divider is reset to visible on every row and hidden only on the last
                    // filled row; with size 2, only row 2 loses it.
                    View viewTwo = view.findViewById(R.id.view_two);
                    viewTwo.setVisibility(View.VISIBLE);
                    tv.setText(sales.getName());
                    tvPosition.setText(sales.getPosition());
                    if (i == size - 1) {
                        viewTwo.setVisibility(View.INVISIBLE);
                    }
                }
                // Each Q&A row opens its question by id through setInformationListener.
                for (int i = 0; i < informationSize; i++) {
                    InformationBean information = response.getQuestions().get(i);
                    View view = linearMarketQAndA.getChildAt(i + 1);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
                    View linearInformation = view.findViewById(R.id.linear_information);
                    linearInformation.setOnClickListener(setInformationListener(information.getId()));
                    tvTitle.setText(information.getTitle());
                    tvDescription.setText(information.getDescription());
                }

                // Wraps the server's HTML fragment in a minimal document with String.format and
                // loads it with no base URL. Without a core value, the WebView is left untouched.
                if (response.getCoreValue() != null) {
                    Log.i("TAG", "CORE VALUE " + response.getCoreValue());
                    String html = "<html><head><meta http-equiv=\"content-type\" content=\"textml\"; charset=UTF-8\" /><style type=\"text/css\"></style></head><body>%s</body></html>";
                    String htmlStr = String.format(html, response.getCoreValue());
                    wvThinking.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
                }
                // The price is shown with a yuan suffix only when present; the count always gets a
                // people suffix.
                if (response.getPrice() != null) {
                    tvPrice.setText(response.getPrice() + "元");
                }
                tvNum.setText(response.getNum() + "人");
                // The home response also carries the first news page. The adapter is seeded here
                // and set to load-more, so scrolling to the footer raises page from 1 to 2.
                newsAdapter.setNewsAdvertsInfo(response.getNewsAdvertsInfos());
                newsAdapter.setState(NewsAdapter.STATE_LOAD_MORE);
                newsAdapter.addData(response.getNewsInfos());


                // Allows load-more to start. This is skipped when the activity is finishing,
                // together with every view update in this block.
                mState = STATE_NONE;
            }

            // The core-support grid gets its own adapter only when the list has items; otherwise
            // the section is hidden.
            List<HeXinPeiTao> coreSupportList = response.getCoreSupport();
            if (coreSupportList != null && coreSupportList.size() > 0) {
                HeXinAdapter mHeXinAdapter = new HeXinAdapter(activity, coreSupportList);
                mMgvHeXin.setAdapter(mHeXinAdapter);
            } else {
                mLlHeXinPeiTao.setVisibility(View.GONE);
            }

            //问卷调查
            questionnaireUrl = response.getQuestionnaireUrl();

            //股票
            getGuPiao();
            // LatLng takes latitude first, so locY is latitude and locX is longitude. The map and
            // surroundings tiles pass this value on.
            latlng = new LatLng(response.getLocY(), response.getLocX());
        }
    };

    /**
     * banner
     */
    private int currentItem = 0;
    /**
     * Page indexes advanced by the auto-scroll task. The page change listeners also write them, so
     * a manual swipe continues from the chosen page.
     */
    private int currentTwoItem = 0;
    /**
     * A Handler built without a looper binds to the thread that constructs the fragment.
     * ScrollTask sends arg1 as the top banner page and arg2 as the second. Each pager moves only
     * when its list exists and is non-empty; before initBanner runs, for example, arg2 is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (imageViewsList != null && imageViewsList.size() > 0) {
                viewPager.setCurrentItem(msg.arg1);
            }
            if (imageViewsListBanner != null && imageViewsListBanner.size() > 0) {
                viewPagerBanner.setCurrentItem(msg.arg2);
            }
        }
    };
    /**
     * Created in onStart and shut down in onStop, so the banners rotate only while the fragment is
     * started.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * News page number sent with each list request; 1 means the list is reloaded from scratch.
     */
    private int page = 1;
    /**
     * Handles a news page. Page 1 clears the adapter first, then the page is appended with a
     * footer state. A null list leaves the data unchanged, but the refresh animation and mState
     * are still reset.
     */
    private Response.Listener<NewInfoListBean> handleListenerList = new Response.Listener<NewInfoListBean>() {
        @Override
        public void onResponse(NewInfoListBean newInfoListBean) {

            Log.i("TAG", "测试3");
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            if (newInfoListBean.getNewsInfos() != null) {
                if (page == 1) {
                    newsAdapter.clear();
                
                }
                int state;
                // 没有更多数据时（CODE=4、空列表或第一页不足15条）显示已加载完
                if (newInfoListBean.getCode() == 4 || newInfoListBean.getNewsInfos().size() == 0 || 
                        (newInfoListBean.getNewsInfos().size() < MyApplication.PAGE_SIZE_F && page == 1)) {
                    state = NewsAdapter.STATE_NO_MORE;
                    newsAdapter.notifyDataSetChanged();
                } else {
                    state = NewsAdapter.STATE_LOAD_MORE;
                }
                newsAdapter.setState(state);
                newsAdapter.addData(newInfoListBean.getNewsInfos());
                //通过当前adapter的总数是否到达需求的总数判断列表是否已经数据加载完
                if (newsAdapter.getCount() == LIST_ITEM_COUNT) {
                    newsAdapter.setState(NewsAdapter.STATE_NO_MORE);
                    newsAdapter.notifyDataSetChanged();
                }
            }

            if (isAnimation) {
                finishAnimation();
            }
            mState = STATE_NONE;
        }
    };
    /**
     * Rolls the page back only for a load-more, so the next scroll to the footer asks for the same
     * page again. After a refresh, page stays 1.
     */
    private Response.ErrorListener handleErrorListenerList = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAnimation) {
                finishAnimation();
            }
            if (mState == STATE_LOADMORE) {
                page--;
            }
            mState = STATE_NONE;

        }
    };
    /**
     * True while the refresh icon spins, so both list listeners know to stop it.
     */
    private boolean isAnimation;
    /**
     * Gate for quote fetches: read at the start of each timer tick and recomputed after it. It
     * starts true, so the first tick always fetches.
     */
    private boolean isGuPiaoKaiShi = true;

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(new Bundle()); // 如果有参数 写在这里
        return homeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * The header and listeners need the host activity, so setup and the first home request run
     * here rather than in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initView();
        sendRequestData();
    }

    /**
     * Wires the list: header, adapter and listeners. The empty layout shows loading until the home
     * request answers, and tapping it retries the home request with page reset to 1 and mState set
     * to REFRESH.
     */
    private void initView() {
        myListView = (ListView) getView().findViewById(R.id.list_view);
        imgTop = (ImageView) getView().findViewById(R.id.img_top);
        mEmptyLayout = (EmptyLayout) getView().findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mEmptyLayout.setTvVisibility(View.GONE);
        myListView.setOnScrollListener(this);
        // The header takes list position 0, which is why onItemClick subtracts one.
        myListView.addHeaderView(initHeadLayout());
        newsAdapter = new NewsAdapter(activity);
        myListView.setAdapter(newsAdapter);
        imgTop.setOnClickListener(this);
        myListView.setOnItemClickListener(this);
        mEmptyLayout.setOnLayoutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                // handleListener sets this back to NONE only when the activity is not finishing;
                // on failure getHandleErrorListener(1) resets it.
                mState = STATE_REFRESH;
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                sendRequestData();
            }
        });
    }

    /**
     * 查看详情页面
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header as 0, so adapter item position - 1 is opened; tapping the
        // first news row gives position 1 and item 0.
        if (newsAdapter.getItem(position - 1) != null) {

            Intent intent = new Intent(activity, BrowserNewsActivity.class);
            // The item id is appended to a fixed news path and opened in the in-app browser.
            intent.putExtra("browser_url", "http://cloud.propertyhub.example/mobile/crawnews/" + newsAdapter.getItem(position - 1).getId());
            intent.putExtra("title", "资讯");
            startActivity(intent);

        }
    }

    /**
     * Restarts quote polling when the fragment returns; getGuPiao does nothing until a home
     * response has succeeded.
     */
    @Override
    public void onResume() {
        super.onResume();
        //股票
        getGuPiao();
    }

    /**
     * Stops the quote Timer; the banner executor is stopped separately in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 初始化头布局
     */
    private View initHeadLayout() {
        // Inflated with no parent; the ListView supplies layout params when the header is added.
        view = LayoutInflater.from(activity).inflate(R.layout.home_list_head, null);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        viewSpace = view.findViewById(R.id.view_space);
        rlBannerTwoView = (RelativeLayout) view.findViewById(R.id.rl_banner_two_view);
        tvNum = (TextView) view.findViewById(R.id.tv_num);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        linearMarket = (LinearLayout) view.findViewById(R.id.linear_market);
        linearMarketQAndA = (LinearLayout) view.findViewById(R.id.linear_market_q_and_a);
        linearLivingAreaKnow = (LinearLayout) view.findViewById(R.id.linear_living_area_know);
        linearHotThing = (LinearLayout) view.findViewById(R.id.linear_hot_thing);
        linearMeMoney = (LinearLayout) view.findViewById(R.id.linear_me_money);
        linearAccumulationMethod = (LinearLayout) view.findViewById(R.id.linear_accumulation_method);
        linearNearbytShop = (LinearLayout) view.findViewById(R.id.linear_nearbyt_shop);
        linearAnnounced = (LinearLayout) view.findViewById(R.id.linear_announced);
        linearGuaranteed = (LinearLayout) view.findViewById(R.id.linear_guaranteed);
        linearLayout_bannerTitle = (LinearLayout) view.findViewById(R.id.linearLayout_bannerTitle);
        linearLayoutBannerTwoTitle = (LinearLayout) view.findViewById(R.id.linearLayout_banner_two_title);
        mGuPiaoListView = (MyListView) view.findViewById(R.id.lv_gupiao);
        imgRefresh = (ImageView) view.findViewById(R.id.img_refresh);
        tvRefresh = (TextView) view.findViewById(R.id.tv_refresh);
        // 问卷调查 热门活动 模块
        mIvRemenhuodong = (ImageView) view.findViewById(R.id.iv_remenhuodong);
        mIvWenjuandiaocha = (ImageView) view.findViewById(R.id.iv_wenjuandiaocha);
        mIvWenjuandiaocha.setOnClickListener(this);
        mRemenAndWenjuan = (LinearLayout) view.findViewById(R.id.activity_research);

        // 核心配套模块
        mLlHeXinPeiTao = (LinearLayout) view.findViewById(R.id.ll_hexinpeitao);
        mMgvHeXin = (MyGridView) view.findViewById(R.id.mgv_hexin);

        // 叮金模块
        mLlDinJin = (RelativeLayout) view.findViewById(R.id.ll_dinjin);
        mLlDinJin.setOnClickListener(this);

        imgRefresh.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        linearLivingAreaKnow.setOnClickListener(this);
        linearHotThing.setOnClickListener(this);
        linearMeMoney.setOnClickListener(this);
        linearAccumulationMethod.setOnClickListener(this);
        linearNearbytShop.setOnClickListener(this);
        linearAnnounced.setOnClickListener(this);
        linearGuaranteed.setOnClickListener(this);
        view.findViewById(R.id.linear_map).setOnClickListener(this);
        view.findViewById(R.id.linear_buy_home).setOnClickListener(this);
        view.findViewById(R.id.relative_market).setOnClickListener(this);
        view.findViewById(R.id.linear_spruce).setOnClickListener(this);
        view.findViewById(R.id.relative_market_q_and_a).setOnClickListener(this);
        view.findViewById(R.id.fl_paihao).setOnClickListener(this);
        mTuijianLayout = (RelativeLayout) view.findViewById(R.id.tuijianzhuanqian);
        mTuijianLayout.setVisibility(View.GONE);
        mTuijianzhuanqian = (ImageView) view.findViewById(R.id.iv_tuijianzhuanqian);
        mTuijianzhuanqian.setOnClickListener(this);
        view.findViewById(R.id.daikuan).setOnClickListener(this);
        view.findViewById(R.id.linear_marketer).setOnClickListener(this);
        view.findViewById(R.id.linear_accumulation_method).setOnClickListener(this);
        mIvRemenhuodong.setOnClickListener(this);


        // Appends three salesman rows and two Q&A rows after whatever the layout already holds.
        // handleListener addresses them as children 1 to 3 and 1 to 2 and hides the unused ones.
        for (int i = 0; i < 3; i++) {
            linearMarket.addView(LayoutInflater.from(activity).inflate(R.layout.market_list_layout, null));
        }
        for (int i = 0; i < 2; i++) {
            linearMarketQAndA.addView(LayoutInflater.from(activity).inflate(R.layout.information_list_item, null));
        }
        return view;
    }

    /**
     * 广告轮播
     */
    private void initRecommend(View view, int imageCount) {
        // Builds one ImageView and one indicator dot per banner item, with only the first dot
        // enabled to match lastPosition 0. It also looks up the HTML block views, so wvThinking
        // and llWebView are assigned only once the home response arrives.
        imageViewsList = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = getImageView(i);
            ImageView point = new ImageView(activity);
            LinearLayout.LayoutParams params = generateDefaultLayoutParams();
            // 20-pixel gap between dots.
            params.rightMargin = 20;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_bg);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            linearLayout_bannerTitle.addView(point);
            // Each page's click opens the news item at the same index in bannerBeans.
            imageView.setOnClickListener(getOnClickListener(i, bannerBeans));
            imageViewsList.add(imageView);
        }
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        viewPager.setAdapter(new MyAdapter(imageViewsList));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        wvThinking = (WebView) view.findViewById(R.id.wv_thinking);
        llWebView = (LinearLayout) view.findViewById(R.id.ll_webview);
    }

    /**
     * Same steps as initRecommend for the second banner, using its own dot row and page change
     * listener.
     */
    private void initBanner(View view, int imageCount) {
        imageViewsListBanner = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = getImageView(i);
            ImageView point = new ImageView(activity);
            LinearLayout.LayoutParams params = generateDefaultLayoutParams();
            params.rightMargin = 20;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_bg);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            linearLayoutBannerTwoTitle.addView(point);
            imageView.setOnClickListener(getOnClickListener(i, bannerTwoBeans));
            imageViewsListBanner.add(imageView);
        }
        viewPagerBanner = (ViewPager) view.findViewById(R.id.vp_banner);
        viewPagerBanner.setAdapter(new MyAdapter(imageViewsListBanner));
        viewPagerBanner.setOnPageChangeListener(new MyTwoPageChangeListener());
    }

    /**
     * The index is not used; every page is a new ImageView stretched to fill.
     */
    private ImageView getImageView(int i) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Captures the list and index. A null or empty list makes the click do nothing; otherwise the
     * news page for that item's id opens.
     */
    private OnClickListener getOnClickListener(final int i, final List<BannerBean> bannerBeans) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerBeans == null || bannerBeans.size() == 0) {
                    return;
                }
                activity.startActivity(new Intent(activity, BrowserNewsActivity.class)
                        .putExtra("browser_url", "http://cloud.propertyhub.example/mobile/news/" + bannerBeans.get(i).getId())
                        .putExtra("title", "最新热点"));
            }
        };
    }

    /**
     * POSTs the property id to the home endpoint. Success goes to handleListener; failure goes to
     * error listener variant 1, which shows the network error screen.
     */
    private void sendRequestData() {
        String urlPath = "http://cloud.propertyhub.example/app/index";
        Map<String, Object> map = new HashMap<>();
        map.put("propertyId", MyApplication.PROPERTY_ID);
        GsonRequest<HomeBean> custom = new GsonRequest<HomeBean>(Request.Method.POST, urlPath, HomeBean.class, map,
                handleListener, getHandleErrorListener(1));
        VolleySingleton.getInstance(activity.getApplicationContext()).addToRequestQueue(custom);
    }

    /**
     * Copies each value into the application singleton; nothing here checks for null.
     */
    private void initDate(String proMobile, String shareLink, String priceRule, String agentPriceRule,
                          String comMobile, String shareTitle, String comImage) {
        MyApplication myApp = MyApplication.getInstance();
        myApp.setPhone(proMobile);
        myApp.setPriceRule(priceRule);
        myApp.setShareLink(shareLink);
        myApp.setAgentPriceRule(agentPriceRule);
        myApp.setComMobile(comMobile);
        myApp.setShareTitle(shareTitle);
        myApp.setComImage(comImage);
    }

    /**
     * Opens the gallery screen with the whole salesman bean as an extra.
     */
    private OnClickListener setAvatarListener(final SalesmanBean salesmanBean) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GalleryActivity.class);
                intent.putExtra("salesmanBean", salesmanBean);
                activity.startActivity(intent);
            }
        };
    }

    private OnClickListener setInformationListener(final String newsId) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent informationIntent = new Intent(activity, BrowserNewsActivity.class);
                informationIntent.putExtra("browser_url", "http://cloud.propertyhub.example/mobile/news/" + newsId);
                informationIntent.putExtra("title", "销售百问");
                activity.startActivity(informationIntent);
            }
        };
    }

    /**
     * ACTION_CALL dials directly instead of opening the dialer, which needs the call-phone
     * permission.
     */
    private OnClickListener setPhoneListener(final String mobile) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                activity.startActivity(phoneIntent);
            }
        };
    }

    /**
     * Chat opens only when the salesman has an imei and is not the logged-in user. The user id and
     * group id are both the salesman id with the same prefix.
     */
    private OnClickListener setSmsListener(final SalesmanBean salesmanBean) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (salesmanBean.getImei() == null) {
                    ToastUtil.showToast(activity, "该销售员不在线,请电话咨询");
                } else {
                    if (MyApplication.getInstance().getUserBean() != null
                            && salesmanBean.getId().equals(MyApplication.getInstance().getUserBean().getId())) {
                        ToastUtil.showToast(activity, "不能和自己聊天");
                    } else {
                        Log.i("TAG", "MarketAdapter sale" + salesmanBean.getId());
                        Intent mIntent = new Intent(activity, ChatActivity.class);
                        mIntent.putExtra("userId", "ihome" + salesmanBean.getId()).
                                        putExtra("groupId", "ihome" + salesmanBean.getId()).
                                        putExtra("userNickname", salesmanBean.getName()).
                                        putExtra("salesman_headUrl", salesmanBean.getHeadUrl());
                        activity.startActivity(mIntent); // 页面跳转
                    }
                }
            }
        };
    }

    protected boolean needShowEmptyNoData() {
        return true;
    }

    /**
     * Index 0, used by the lucky-money request, only shows a toast. Any other index (the home
     * request passes 1) shows the error screen with the wifi icon, resets mState and disables
     * quote polling.
     */
    @SuppressLint("ResourceAsColor")
    private Response.ErrorListener getHandleErrorListener(final int index) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (index == 0) {
                    ToastUtil.showToast(activity, "网络错误");
                } else {
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mEmptyLayout.setErrorImag(R.drawable.teshu_ico_wifi);
                    mState = STATE_NONE;
                    isNetworkConnected = false;

                }
            }
        };
    }

    /**
     * Routes every header click. Most tiles start an activity, some pass an index or location
     * extra, and the refresh icon and text reload the first news page.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_top:
                // Scrolls the list back to the top.
                myListView.setSelectionFromTop(0, 0);
                break;
            case R.id.linear_spruce: // 家居装修
                Intent intentSpruce = new Intent(activity, InformationActivity.class);
                // InformationActivity reads the index extra; this screen passes 2, 3 or 4
                // depending on the tile.
                intentSpruce.putExtra("index", 2);
                startActivity(intentSpruce);
                break;

            case R.id.relative_market_q_and_a:
                Intent intentInformation = new Intent(activity, InformationActivity.class);
                intentInformation.putExtra("index", 4);
                startActivity(intentInformation);
                break;
            case R.id.linear_marketer:
            case R.id.relative_market:
                Intent intentMarketer = new Intent(activity, MarketActivity.class);
                startActivity(intentMarketer);
                break;
            case R.id.tv_more:
                if (!isMore) {
                    // Expands the block to the WebView content height passed through dip2px, with
                    // 5 dp margins; the other branch returns it to 100 dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IhomeUtils.dip2px(activity, wvThinking.getContentHeight()));
                    params.setMargins(IhomeUtils.dip2px(activity, 5), IhomeUtils.dip2px(activity, 5),
                            IhomeUtils.dip2px(activity, 5), IhomeUtils.dip2px(activity, 5));
                    llWebView.setLayoutParams(params);
                    // The flag flips with the label, so the next click does the opposite.
                    isMore = true;
                    tvMore.setText("收起");
                } else {
                    tvMore.setText("展开更多");
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  IhomeUtils.dip2px(activity, 100));
                    params.setMargins(IhomeUtils.dip2px(activity, 5), IhomeUtils.dip2px(activity, 5),
                            IhomeUtils.dip2px(activity, 5), IhomeUtils.dip2px(activity, 5));
                    llWebView.setLayoutParams(params);
                    isMore = false;
                }
                break;
            case R.id.linear_me_money: // 周边生活
                Intent intentHelp = new Intent(activity, SurroundingActivity.class);
                // latlng is null until the home response sets it.
                intentHelp.putExtra("latlng", latlng);
                startActivity(intentHelp);
                break;
            case R.id.linear_living_area_know:
                Intent intentLiving = new Intent(activity, BrowserShareActivity.class);
                intentLiving.putExtra("browser_url", "http://cloud.propertyhub.example/mobile/introduction/9");
                intentLiving.putExtra("title", "项目介绍");
                startActivity(intentLiving);
                break;
            case R.id.linear_hot_thing:
                Intent intentHot = new Intent(activity, BrowserShareActivity.class);
                intentHot.putExtra("browser_url", "http://cloud.propertyhub.example/mobile/huxing/9");
                intentHot.putExtra("title", "项目户型");
                startActivity(intentHot);
                break;
            case R.id.fl_paihao:
                startActivity(new Intent(activity, PaiHaoActivity.class));
                break;
            case R.id.linear_accumulation_method:
                startActivity(new Intent(activity, MyNeedsActivity.class));
                break;
            case R.id.linear_nearbyt_shop:
                // 周边商家
                startActivity(new Intent(activity, SellerTypeActivity.class));
                break;
            case R.id.linear_announced: // 物业公示
                Intent intentAnnounced = new Intent(activity, PropertyManagementActivity.class);
                startActivity(intentAnnounced);
                break;
            case R.id.linear_map:
                Intent intentMap = new Intent(activity, MapActivity.class);
                intentMap.putExtra("latlng", latlng);
                startActivity(intentMap);
                break;
            case R.id.linear_buy_home:
                Intent intentBuyHome = new Intent(activity, InformationActivity.class);
                intentBuyHome.putExtra("index", 3);
                startActivity(intentBuyHome);
                break;
            case R.id.linear_guaranteed:
                // 储值红包
                sendLuckyMoney();
                break;
            case R.id.iv_tuijianzhuanqian:
                //推荐赚钱
                startActivity(new Intent(activity, RecommendMakeMoneyActivity.class));
                break;
            case R.id.iv_remenhuodong:
                // 热门活动
                Intent intentAction = new Intent(activity, OldHelpNewActivity.class);
                startActivity(intentAction);
                break;
            case R.id.iv_wenjuandiaocha:
                // 问卷调查
                if (StringUtils.isEmpty(questionnaireUrl)) {
                    ToastUtil.showToast(activity, "暂无内容");
                } else {
                    // Opens the address given by the home response in the in-app browser.
                    startActivity(new Intent(activity, BrowserNewsActivity.class)
                            .putExtra("browser_url", questionnaireUrl)
                            .putExtra("title", "问卷调查"));
                }
                break;
            case R.id.ll_dinjin:
                ToastUtil.showToast(activity, "即将上线");
                break;
            case R.id.daikuan:
                startActivity(new Intent(activity, LoanActivity.class));
                break;
            case R.id.tv_refresh:
            case R.id.img_refresh:
                startRefresh();
                break;
        }

    }

    /**
     * 开始刷新动画
     */
    private void startRefresh() {
        // Starts the spin, marks it and reloads page 1; the list listeners stop the spin on
        // success or error.
        startRefreshAnimation();
        isAnimation = true;
        page = 1;
        sendRequestDataList();
    }

    /**
     * 在listView里面刷新的时候, 刷新头部动画
     */
    private void startRefreshAnimation() {
        Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.refresh);
        imgRefresh.startAnimation(mAnimation);
    }

    /**
     * 结束刷新动画
     */
    private void finishAnimation() {
        // Clears the spin and the flag together; both list listeners call this only while the flag
        // is set.
        imgRefresh.clearAnimation();
        isAnimation = false;
    }

    /**
     * 储值红包
     */
    private void sendLuckyMoney() {
        // POSTs the property id to the red-packet endpoint; the response decides whether the
        // screen opens.
        Map<String, Object> map = new HashMap<>();
        String urlPath = "http://cloud.propertyhub.example/app/redInfo";
        map.put("propertyId", MyApplication.PROPERTY_ID);
        GsonRequest<LuckeyMoneyListBean> custom = new GsonRequest<>(Request.Method.POST, urlPath,
                LuckeyMoneyListBean.class, map, getHandleListener(), getHandleErrorListener(0));
        VolleySingleton.getInstance(activity.getApplicationContext()).addToRequestQueue(custom);
    }

    private Response.Listener<LuckeyMoneyListBean> getHandleListener() {
        return new Response.Listener<LuckeyMoneyListBean>() {
            @Override
            public void onResponse(LuckeyMoneyListBean luckeyMoneyListBean) {
                // Code 0 opens LuckyMoneyActivity with the whole bean; any other code shows the
                // server's message.
                if (luckeyMoneyListBean.getCode() == 0) {
                    Intent intentLuckyMoney = new Intent(activity, LuckyMoneyActivity.class);
                    intentLuckyMoney.putExtra("LuckeyMoneyListBean", luckeyMoneyListBean);
                    startActivity(intentLuckyMoney);
                } else {
                    ToastUtil.showToast(activity, luckeyMoneyListBean.getMsg());
                }
            }
        };
    }

    @Override
    public void onStart() {
        // A new single-thread executor is made on each start, because one shut down in onStop
        // cannot accept tasks again. ScrollTask first runs 1 second after start, then every 3
        // seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // shutdown lets a running tick finish but stops any further ones.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 上拉加载更多
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more is checked when the scroll state changes, not on every scroll event. Nothing
        // happens while the adapter is empty or a request is already running.
        if (newsAdapter == null || newsAdapter.getCount() == 0) {
            return;
        }
        if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
            return;
        }
        // 判断是否滚动到底部
        boolean scrollEnd = false;
        // Compares the footer's position with the last visible position. Any exception, such as a
        // missing footer view, counts as not at the end.
        try {
            if (view.getPositionForView(newsAdapter.getFooterView()) == view
                    .getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception e) {
            scrollEnd = false;
        }

        if (mState == STATE_NONE && scrollEnd) {
            // Only the load-more and network-error footer states fetch; once the state is
            // STATE_NO_MORE, scrolling stops loading.
            if ((newsAdapter.getState() == NewsAdapter.STATE_LOAD_MORE
            
                    || newsAdapter.getState() == NewsAdapter.STATE_NETWORK_ERROR)) {
                Log.i("TAG", "onScrollStateChanged");
                // The page is raised before the request; handleErrorListenerList lowers it again
                // if the load fails.
                page++;
                mState = STATE_LOADMORE;
                sendRequestDataList();
                newsAdapter.setFooterViewLoading();
            }
        }
    }

    /**
     * POSTs city id, page and page size; both outcomes go to the shared list listeners.
     */
    private void sendRequestDataList() {
        String urlPath = "http://cloud.propertyhub.example/app/crawNews";
        Map<String, Object> map = new HashMap<>();
        map.put("cityId", cityId);
        map.put("page", page);
        map.put("pageSize", MyApplication.PAGE_SIZE_F);
        GsonRequest<NewInfoListBean> custom = new GsonRequest<>(Request.Method.POST, urlPath,
                NewInfoListBean.class, map, handleListenerList, handleErrorListenerList);
        VolleySingleton.getInstance(activity.getApplicationContext()).addToRequestQueue(custom);
    }

    private Timer timer;

    /**
     * Starts a daemon Timer whose task runs at once and then every 30 seconds on the Timer's
     * thread; the extra Thread only schedules it. Each call replaces the timer field, and onPause
     * cancels the one stored there.
     */
    private void getGuPiao() {
        if(!isNetworkConnected) return;
        timer = new Timer(true);
        new Thread(new Runnable() {
            public void run() {
                timer.schedule(new TimerTask() {
                    public void run() {
                        // The time comes from a network read, so the decision below follows the
                        // remote clock when it is reachable.
                        Date date = getDate();
                        int week = getWeekOfDate(date);

                        // The fetch uses the flag from the previous tick, so entering or leaving a
                        // window takes effect one tick (30 seconds) later.
                        if (isGuPiaoKaiShi) {
                            getZhaoShangGuPiao();
                        }
                        // getWeekOfDate maps Monday to 1 through Friday to 5, so after the first
                        // tick no weekend tick fetches.
                        if (week >= 1 && week <= 5) {       //星期一到星期五
                            // Hours 9 to 11 and 13 to 15 qualify, then 9:00 to 9:29, 11:31 to
                            // 11:59 and 15:01 to 15:59 are cut out. For example, Tuesday 10:15
                            // sets true, 11:45 false, 12:30 false and 15:00 true.
                            if ((date.getHours() >= 9 && date.getHours() <= 11) || (date.getHours() >= 13 && date.getHours() <= 15)) {
                                isGuPiaoKaiShi = true;
                                if ((date.getHours() == 9 && date.getMinutes() < 30) || (date.getHours() == 11 && date.getMinutes() > 30)
                                        || (date.getHours() == 15 && date.getMinutes() > 0)) {
                                    isGuPiaoKaiShi = false;
                                }

                            } else {
                                if (timer != null) {
                                    isGuPiaoKaiShi = false;
                                }
                            }
                        } else {
                            if (timer != null) {
                                isGuPiaoKaiShi = false;
                            }

                        }
                    }
                }, 0, 30000);
            }
        }).start();

    }


    /**
     * 获取sina时间
     */
    private Date getDate() {
        // Opens a connection to a fixed web site and takes its HTTP Date header as the current
        // time. This runs on the Timer thread, and any IOException falls back to the device clock.
        long ld;
        try {
            url = new URL("http://www.sina.com.cn");

            URLConnection uc = url.openConnection();// 生成连接对象
            uc.connect(); // 发出连接
            ld = uc.getDate(); // 取得网站日期时间（时间戳）
            date = new Date(ld); // 转换为标准时间对象

            Log.i("TAG", "SINA TIME " + date.getHours() + "时" + date.getMinutes() + "分" + date.getSeconds() + "秒");
        } catch (IOException e) {
            e.printStackTrace();
            return new Date();
        }
        return date;
    }

    /**
     * 请求招商证券的股票信息
     */
    public void getZhaoShangGuPiao() {
        // The query string is fixed; the response goes to getGPListener, and errors are ignored.
        String url = "http://hq.sinajs.cn/ran=0.3800114565528929&list=s_sz001979,s_sh600036,s_sh600999,s_sh601872";
        Map<String, Object> map = new HashMap<>();
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, map,
                getGPListener(), getGPErrorListener());
        VolleySingleton.getInstance(activity).addToRequestQueue(request);
    }

    /**
     * Parses a quote response and replaces the list adapter.
     */
    private Listener<String> getGPListener() {
        return new Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.w("TAG", "GUPIAO " + response);
                if (response != null) {
                    gupiaoList = new ArrayList<>();
                    // One record per piece ending in ";\n". Only the text between each record's
                    // first and last double quote is kept, and empty results are dropped; a record
                    // x="a,b" yields a,b.
                    String[] gupiaos = response.split(";\n");
                    for (String gupiao : gupiaos) {
                        String gupiao2 = gupiao.substring(gupiao.indexOf("\"") + 1, gupiao.lastIndexOf("\""));
                        if (!StringUtils.isEmpty(gupiao2)) {
                            gupiaoList.add(gupiao2);
                        }
                    }
                    // The adapter reads the gupiaoList field directly, so setting a fresh adapter
                    // shows the new list.
                    GupiaoAdapter mGupiaoAdapter = new GupiaoAdapter();
                    mGuPiaoListView.setAdapter(mGupiaoAdapter);
                }
            }

        };
    }

    private Response.ErrorListener getGPErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        };
    }

    /**
     * Shows one row per stored quote string; getItem and getItemId return null and 0.
     */
    private class GupiaoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gupiaoList.size();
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
            ViewHolder vh;
            // View-holder reuse: inflate and cache the child views once, then read them back from
            // the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_gupiao, null);
                vh.mTvZhaoshang = (TextView) convertView.findViewById(R.id.zhaoshanggupiao);
                vh.mTvPrice = (TextView) convertView.findViewById(R.id.price);
                vh.mTvChangePrice = (TextView) convertView.findViewById(R.id.changeprice);
                vh.mTvRange = (TextView) convertView.findViewById(R.id.changerange);
                vh.mIvZhangdie = (ImageView) convertView.findViewById(R.id.iv_zhangdie);
                vh.mGupiaoStatus = (RelativeLayout) convertView.findViewById(R.id.gupiao_status);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Rows are filled only with a mobile data or wifi connection; otherwise a recycled row
            // keeps its earlier text.
            if (Util.isWapConnected(activity) || Util.isWifiConnected(activity)) {
                String gupiao = gupiaoList.get(position);
                if (!StringUtils.isEmpty(gupiao)) {
                    // Comma-separated fields 0 to 3 go to the name, price, range and change views,
                    // the last with a percent sign. Field 2 at zero or above picks the red
                    // background, zhang colour and icon; a negative value picks the green ones.
                    String[] split = gupiao.split(",");
                    vh.mTvZhaoshang.setText(split[0]);
                    vh.mTvPrice.setText(split[1]);
                    vh.mTvRange.setText(split[2]);
                    vh.mTvChangePrice.setText(split[3] + "%");
                    // 判断浮动范围是正涨或还是负跌
                    if (Float.parseFloat(split[2]) >= 0) {
                        vh.mGupiaoStatus.setBackgroundResource(R.drawable.shape_round_corner_red);
                        vh.mTvPrice.setTextColor(getResources().getColor(R.color.zhang));
                        vh.mIvZhangdie.setImageResource(R.drawable.gupiao_zhang);
                    } else {
                        vh.mGupiaoStatus.setBackgroundResource(R.drawable.shape_round_corner_green);
                        vh.mTvPrice.setTextColor(getResources().getColor(R.color.die));
                        vh.mIvZhangdie.setImageResource(R.drawable.gupiao_die);
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {
            RelativeLayout mGupiaoStatus;
            ImageView mIvZhangdie;
            TextView mTvZhaoshang;
            TextView mTvPrice;
            TextView mTvChangePrice;
            TextView mTvRange;
        }

    }

    /**
     * Pager adapter over a fixed list of ImageViews. Each page object is the ImageView itself, so
     * isViewFromObject is an identity check, and saveState returns null.
     */
    private class MyAdapter extends PagerAdapter {

        private List<ImageView> imageViewsListS;

        public MyAdapter(List<ImageView> imageViewsList) {
            imageViewsListS = imageViewsList;
        }

        @Override
        public int getCount() {
            return imageViewsListS.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        /**
         * Adds the stored view to the pager. The same view instances are added back when a page
         * that destroyItem removed is created again.
         */
        @Override
        public Object instantiateItem(View v, int position) {
            ((ViewPager) v).addView(imageViewsListS.get(position));
            return imageViewsListS.get(position);
        }

        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager) v).removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Keeps the top banner's dot row in step with the selected page and records the page for
     * ScrollTask.
     */
    private class MyPageChangeListener implements OnPageChangeListener {
        /**
         * 当滑动状态改变时调用
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 当前页面被滑动时调用
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 当新的页面被选中时调用
         */
        @Override
        public void onPageSelected(int position) {
            // 设置当前的程序的页面
            currentItem = position;
            // 设置底部小点选中状态
            int i = position % imageViewsList.size();
            // Enables the new dot before disabling the old one. Moving from page 0 to 1 of 3
            // enables dot 1, disables dot 0, then lastPosition becomes 1.
            linearLayout_bannerTitle.getChildAt(i).setEnabled(true);
            linearLayout_bannerTitle.getChildAt(lastPosition).setEnabled(false);
            lastPosition = i;
        }
    }

    /**
     * Same as MyPageChangeListener, for the second banner's dots and index.
     */
    private class MyTwoPageChangeListener implements OnPageChangeListener {
        /**
         * 当滑动状态改变时调用
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 当前页面被滑动时调用
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 当新的页面被选中时调用
         */
        @Override
        public void onPageSelected(int position) {
            // 设置当前的程序的页面
            currentTwoItem = position;
            // 设置底部小点选中状态
            int i = position % imageViewsListBanner.size();
            linearLayoutBannerTwoTitle.getChildAt(i).setEnabled(true);
            linearLayoutBannerTwoTitle.getChildAt(lastPositionTwo).setEnabled(false);
            lastPositionTwo = i;
        }
    }

    /**
     * Runs on the executor thread. It only computes the next page indexes and hands them to the
     * Handler, which moves the pagers on the Handler's thread. Indexes wrap after the last page:
     * with 3 pages, 2 becomes 0. A null or empty list leaves its index unchanged.
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (this) {
                if (imageViewsList != null && imageViewsList.size() > 0) {
                    currentItem = (currentItem + 1) % imageViewsList.size();
                }
                if (imageViewsListBanner != null && imageViewsListBanner.size() > 0) {
                    currentTwoItem = (currentTwoItem + 1) % imageViewsListBanner.size();
                }
                Message message = new Message();
                message.arg1 = currentItem;
                message.arg2 = currentTwoItem;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Calendar numbers days from Sunday 1 to Saturday 7. Subtracting one gives Sunday 0, then
     * Monday 1 through Saturday 6.
     */
    public int getWeekOfDate(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return w;
    }

    /**
     * Wrap-content params, used for the indicator dots.
     */
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
