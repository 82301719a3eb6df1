/*
 * Shows a lucky-money campaign screen with three parts: a ViewPager that cycles through masked
 * winner entries, a gift image that rotates with it, and a phone field with a button to enter the
 * draw. Campaign data arrives as a serializable intent extra and fills the pager list at creation.
 * onStart starts a single-thread scheduler whose ScrollTask advances the shared page and image
 * indices every 5 seconds and hands them to the UI-thread handler, and onStop shuts it down.
 * Entering posts the phone number through Volley, and the response listener either opens the
 * result screen or shows a popup that dims the window until it is dismissed.
 */
package com.privadex.demonstration.activitys;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.LuckeyMoneyBean;
import com.privadex.demonstration.bean.LuckeyMoneyListBean;
import com.privadex.demonstration.bean.RedMoney;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.CircularImageViewHome;
import com.privadex.demonstration.widget.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("ResourceAsColor")
public class LuckyMoneyActivity extends Activity implements View.OnClickListener {

    /**
     * Request kinds shared by sendRequestData and getHandleListener: REDENTRY submits a phone
     * number for the draw, and REDINFO marks a response carrying campaign data and the winner
     * list.
     */
    private static final int REDENTRY = 1;
    private static final int REDINFO = 0;

    /**
     * Backing list read directly by the pager adapter; entries are only ever appended, so each
     * list that arrives adds to what is shown.
     */
    private List<LuckeyMoneyBean> luckeyMoneyList = new ArrayList<LuckeyMoneyBean>();
    private LuckyMoneyAdapter myLuckeyMoneyAdapter;
    private ViewPager myViewPage;
    private EditText edtPhone;
    private Button btnGetLuckyMoney;
    private ImageView back;
    private TextView tvMyGift;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Page and gift image indices, advanced by ScrollTask on the scheduler thread and read by the
     * handler on the main thread; they outlive onStop, so scrolling resumes where it stopped.
     */
    private int currentItem = 0;
    private int currentItemGift = 0;
    private CircularImageViewHome imgCircularGift;
    private RelativeLayout rlHeader;
    private TextView tvHeaderTitle;
    private LuckeyMoneyListBean myLuckeyMoney;
    private TextView tvActionRule;

    private int currentItemOldGift = 0;
    /**
     * Created during activity construction, so it is bound to the main looper and every page and
     * image change runs on the UI thread. The page jumps without smooth scrolling, and the fade-in
     * plays only when arg1, the image count, is above 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myViewPage.setCurrentItem(currentItem, false);
            if (msg.arg1 > 1) {
                AlphaAnimation alphaAni = new AlphaAnimation(0.2f, 1f);
                alphaAni.setDuration(2000);
                imgCircularGift.startAnimation(alphaAni);
            }
            // currentItemGift indexes the image list directly; each image is decoded at 180dp
            // square.
            Glide.with(LuckyMoneyActivity.this)
                    .load(myLuckeyMoney.getRed().getImages().get(currentItemGift)).override(IhomeUtils.dip2px(LuckyMoneyActivity.this, 180), IhomeUtils.dip2px(LuckyMoneyActivity.this, 180))
                    .into(imgCircularGift);

        }
    };
    private Response.ErrorListener handleErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    // 设置viewpage自动滚动
    private class ScrollTask implements Runnable {
        /**
         * Moduli for the page and image indices; both must be non-zero, since a modulo by zero
         * throws ArithmeticException.
         */
        int size;
        int imgSize;

        public ScrollTask(int size, int imageSize) {
            this.size = size;
            this.imgSize = imageSize;
        }

        @Override
        public void run() {
            // Locking on the pager makes tasks on this executor advance both counters as one step.
            // With size 3, currentItem goes 0, 1, 2, 0. The message carries only imgSize, and the
            // handler reads the indices from the fields.
            synchronized (myViewPage) {
                currentItem = (currentItem + 1) % size;
                currentItemGift = (currentItemGift + 1) % imgSize;
                Message msg = new Message();
                msg.arg1 = imgSize;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_money_layout);
        // Order matters: the intent data must be read and the views found before fillUi uses both.
        initVarables();
        init();
        fillUi();
    }

    private void initVarables() {
        // Must be supplied by the caller, because fillUi, onStart and the handler dereference it
        // without a null check.
        myLuckeyMoney = (LuckeyMoneyListBean) getIntent().getSerializableExtra("LuckeyMoneyListBean");
    }

    @SuppressLint("ResourceAsColor")
    private void init() {
        tvMyGift = (TextView) findViewById(R.id.tv_my_gift);
        tvActionRule = (TextView) findViewById(R.id.tv_action_rule);
        back = (ImageView) findViewById(R.id.back);
        btnGetLuckyMoney = (Button) findViewById(R.id.btn_getlucky_money);
        edtPhone = (EditText) findViewById(R.id.phone);
        myViewPage = (ViewPager) findViewById(R.id.page);
        rlHeader = (RelativeLayout) findViewById(R.id.rl_header);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        imgCircularGift = (CircularImageViewHome) findViewById(R.id.img_circular_gift);
        myLuckeyMoneyAdapter = new LuckyMoneyAdapter();

        // The adapter starts empty and shows the data once fillUi adds to the list and calls
        // notifyDataSetChanged.
        myViewPage.setAdapter(myLuckeyMoneyAdapter);
        myViewPage.setPageTransformer(true, new ZoomOutPageTransformer());
        back.setOnClickListener(this);
        tvMyGift.setOnClickListener(this);
        tvActionRule.setOnClickListener(this);
        btnGetLuckyMoney.setOnClickListener(this);
    }

    private void fillUi() {
        tvHeaderTitle.setText("保卫民俗");
        rlHeader.setBackgroundResource(R.color.luckeymoney);
        luckeyMoneyList.addAll(myLuckeyMoney.getList());
        myLuckeyMoneyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        // Each start needs a new executor because onStop shuts the previous one down, which
        // cancels its periodic task. The first tick comes after 1 second, then one every 5.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每隔5秒滚动一次
        scheduledExecutorService.scheduleAtFixedRate(
                new ScrollTask(myLuckeyMoney.getList().size(), myLuckeyMoney.getRed().getImages().size()), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops the auto-scroll while the screen is hidden; a shut-down executor cannot be reused,
        // hence the new one in onStart.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private void edtAnimator() {
        // Shake feedback for an empty phone field: for 150 ms, each frame shifts the field by a
        // random offset of up to ±2.5% of its width, for example ±10px on a 400px field.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 随机抖动输入框
                edtPhone.setTranslationX((random.nextFloat() - 0.5f) * edtPhone.getWidth() * 0.05f);
            }
        });
        animator.start(); // 不要忘记启动动画
    }

    /**
     * Builds the POST body for an entry from the property id, the phone number and the current
     * campaign's id. The listener is chosen by i, so the reply is handled as either an entry or an
     * info response.
     */
    private void sendRequestData(final int i, final String phone) {
        Map<String, Object> map = new HashMap<String, Object>();
        String urlPath = null;
        if (i == REDENTRY) {
            urlPath = "https://cloud.example/app/redEntry";

            map.put("propertyId", MyApplication.PROPERTY_ID);

            map.put("mobile", phone);
            map.put("redId", myLuckeyMoney.getRed().getId());

        }
        GsonRequest<LuckeyMoneyListBean> custom = new GsonRequest<LuckeyMoneyListBean>(Method.POST, urlPath,
                LuckeyMoneyListBean.class, map, getHandleListener(i, phone), handleErrorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(custom);
    }

    private Response.Listener<LuckeyMoneyListBean> getHandleListener(final int i, final String phone) {
        return new Response.Listener<LuckeyMoneyListBean>() {

            @Override
            public void onResponse(LuckeyMoneyListBean response) {
                // Info response: replaces the campaign data, appends its winners and starts
                // another scroll task on the current executor. It then shows the first gift image,
                // or the default avatar when the image list is empty.
                if (i == REDINFO) {
                    myLuckeyMoney = response;
                    luckeyMoneyList.addAll(response.getList());
                    myLuckeyMoneyAdapter.notifyDataSetChanged();
                    scheduledExecutorService.scheduleAtFixedRate(
                            new ScrollTask(response.getList().size(), response.getRed().getImages().size()), 1, 5,
                            TimeUnit.SECONDS);
                    if (response.getRed().getImages().size() > 0) {
                        Glide.with(LuckyMoneyActivity.this).load(response.getRed().getImages().get(0)).override(IhomeUtils.dip2px(LuckyMoneyActivity.this, 180), IhomeUtils.dip2px(LuckyMoneyActivity.this, 180)).into(imgCircularGift);
                    } else {

                        Glide.with(LuckyMoneyActivity.this).load(R.drawable.avatar)
                                .override(IhomeUtils.dip2px(LuckyMoneyActivity.this, 180), IhomeUtils.dip2px(LuckyMoneyActivity.this, 180)).into(imgCircularGift);
                    }

                } else {
                    // Entry response: code 0 opens the result screen with the server message, the
                    // entered phone as name and the campaign notes. Any other code shows the
                    // message in the drawable-backed popup (tag 1).
                    if (response.getCode() == 0) {
                        RedMoney redMoney = myLuckeyMoney.getRed();
                        startActivity(
                                new Intent(LuckyMoneyActivity.this, LuckyMoneyResultActivity.class)
                                        .putExtra("result", response.getMsg()).putExtra("name", phone)
                                        .putExtra("needKnow", redMoney.getNeedKnow()));
                    } else {
                        showPopUp(btnGetLuckyMoney, response.getMsg(), 1);
                    }
                }
            }
        };
    }


    /**
     * Shows a focusable popup centred on the window and dims the window to half opacity;
     * PoponDismissListener restores full opacity however the popup is closed. Tag 0 gives a white
     * background with black text, and any other tag gives the drawable background with white text.
     */
    private void showPopUp(View anchor, String msg, int tag) {
        View contentView = LayoutInflater.from(LuckyMoneyActivity.this).inflate(R.layout.popup_luckymoney,
                null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        backgroundAlpha(0.5f);

        popupWindow.setOnDismissListener(new PoponDismissListener());

        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        LinearLayout linearBg = (LinearLayout) contentView.findViewById(R.id.linear_bg);
        if (tag == 0) {
            linearBg.setBackgroundColor(getResources().getColor(android.R.color.white));
            tvContent.setTextColor(getResources().getColor(android.R.color.black));
        } else {
            linearBg.setBackgroundResource(R.drawable.hongbao_ico_paiwan);
            tvContent.setTextColor(getResources().getColor(android.R.color.white));
        }

        tvContent.setText(msg);
        contentView.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, from 0.0 to 1.0, so the content behind a popup
     * is dimmed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    class PoponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Builds pages straight from luckeyMoneyList. Each page view serves as its own key object,
     * which isViewFromObject checks by identity.
     */
    private class LuckyMoneyAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public LuckyMoneyAdapter() {
            inflater = LuckyMoneyActivity.this.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return luckeyMoneyList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("TAG", "instantiateItem");
            View contentView = inflater.inflate(R.layout.luckeymoney_item, container, false);
            TextView textView = (TextView) contentView.findViewById(R.id.tv_luckeymoney);
            // Masks characters 3 to 6 of the mobile: for 13812345678 the slice 1234 becomes ****,
            // giving 138****5678. replace swaps every occurrence of that slice, and a mobile
            // shorter than 7 characters throws.
            textView.setText(luckeyMoneyList.get(position).getMobile().replace(luckeyMoneyList.get(position).getMobile().subSequence(3, 7), "****") + " 获得 " + luckeyMoneyList.get(position).getName());
            ((ViewPager) container).addView(contentView, 0);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem; the object is the page view itself.
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_my_gift:
                // The query screen needs a campaign id, so a waiting toast is shown until data
                // with an id is present.
                if (myLuckeyMoney == null || myLuckeyMoney.getRed().getId() == null) {
                    ToastUtil.showToast(LuckyMoneyActivity.this, "请稍等");
                } else {
                    startActivity(
                            new Intent(LuckyMoneyActivity.this, LuckeyMoneyQueryActivity.class).putExtra("redId", myLuckeyMoney.getRed().getId()));
                }

                break;
            case R.id.tv_action_rule:
                // Shows the campaign notes in the plain white popup.
                showPopUp(tvActionRule, myLuckeyMoney.getRed().getNeedKnow(), 0);
                break;
            case R.id.btn_getlucky_money:
                getLuckyMoney();
                break;
            default:
                break;
        }
    }


    /**
     * Checks run in order. Empty input shakes the field, and a malformed number sets an inline
     * error. Only a valid number with loaded data whose code is 0 shakes the button and sends the
     * entry; otherwise a wait toast or the server's message is shown.
     */
    private void getLuckyMoney() {
        String strPhone = edtPhone.getText().toString();
        if (StringUtils.isEmpty(strPhone)) {
            edtAnimator();
        } else if (!IhomeUtils.isPhoneNum(strPhone)) {
            edtPhone.setError("手机号码格式不对");
        } else {
            if (myLuckeyMoney != null && myLuckeyMoney.getCode() == 0) {
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    Random random = new Random();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // 随机抖动按钮
                        btnGetLuckyMoney.setTranslationX((random.nextFloat() - 0.5f) * btnGetLuckyMoney.getWidth() * 0.05f);
                        btnGetLuckyMoney.setTranslationY((random.nextFloat() - 0.5f) * btnGetLuckyMoney.getHeight() * 0.05f);
                    }
                });
                animator.start(); // 不要忘记启动动画
                sendRequestData(REDENTRY, strPhone);
            } else if (myLuckeyMoney == null) {
                ToastUtil.showToast(LuckyMoneyActivity.this, "请稍等");
            } else {
                ToastUtil.showToast(LuckyMoneyActivity.this, myLuckeyMoney.getMsg());
            }
        }
    }
}
