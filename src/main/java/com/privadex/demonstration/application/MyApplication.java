/*
 * Holds process-wide state for the app: static handles to the application object, a shared chat
 * helper (hxSDKHelper) and a cached login account, plus share and contact settings that other code
 * reads and writes through plain accessors. onCreate must run first, because it sets the static
 * context and instance and then starts the helper. The account is loaded lazily from
 * AccountDBTask, and logout clears it, along with the local database record and any WeChat or QQ
 * authorization. A list of registered activities lets callers finish every screen at once.
 */
package com.privadex.demonstration.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.utils.ExceptionHandler;
import com.privadex.demonstration.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * Both statics are null until onCreate runs, so code that runs before the Application is
     * created must not rely on them.
     */
    public static Context applicationContext;
    private static MyApplication instance;
    public static String currentUserNick = "";
    /**
     * Created once when the class loads and shared by every caller. The contact list, user name
     * and password accessors below all delegate to it, so this class keeps no copy of those
     * values.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    /**
     * Umeng social service obtained with the "com.umeng.login" descriptor; logout uses it to
     * revoke third-party authorization.
     */
    public UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");

    //分享图片
    public String comImage;
    //咨询电话
    public String comMobile;

    //分享标题
    public String shareTitle;
    public String shareLink;

    //权益说明
    public String priceRule;
    public String agentPriceRule;

    //渠道id
    public long channelId;
    //userId
    public String userId;
    //电话
    public String phone;

    public String getComImage() {
        return comImage;
    }

    public void setComImage(String comImage) {
        this.comImage = comImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        instance = this;
        // 异常处理
        ExceptionHandler catchExcep = ExceptionHandler.getInstance();
        // instance is assigned just above because init receives it; moving these steps earlier
        // would pass null.
        catchExcep.init(instance);
        // 初始化环信SDK
        hxSDKHelper.onInit(applicationContext);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getComMobile() {
        return comMobile;
    }

    public void setComMobile(String comMobile) {
        this.comMobile = comMobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getPriceRule() {
        return priceRule;
    }

    public void setPriceRule(String priceRule) {
        this.priceRule = priceRule;
    }

    public String getAgentPriceRule() {
        return agentPriceRule;
    }

    public void setAgentPriceRule(String agentPriceRule) {
        this.agentPriceRule = agentPriceRule;
    }

    // 获得版本号
    public PackageInfo getPackageInfo() {
        // If the package lookup fails, the method returns an empty PackageInfo whose fields keep
        // their defaults, so callers never receive null.
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    public static final int PROPERTY_ID = 9;
    public final String PREF_USERNAME = "username";
    /**
     * Static cache of the logged-in account, shared by all callers; null is what isLogin treats as
     * logged out.
     */
    private static UserBean mUserBean;

    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    /**
     * 判断SDK版本是否大于或等于指定版本
     */
    public static boolean isMethodsCompat(int versionCode) {
        // For example, on an API 21 device isMethodsCompat(19) is true and isMethodsCompat(23) is
        // false.
        return Build.VERSION.SDK_INT >= versionCode;
    }

    public UserBean getUserBean() {
        // Loads from the database on first use only; if getAccount returns null, the lookup
        // repeats on every later call.
        if (mUserBean == null) {
            mUserBean = AccountDBTask.getAccount();
        }
        return mUserBean;
    }

    public void setUserBean(UserBean userbean) {
        mUserBean = userbean;
    }

    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * Receives the result of deleteOauth: status 200 shows the success toast, and any other status
     * shows the failure toast.
     */
    private SocializeListeners.SocializeClientListener mSocializeClientListener = new SocializeListeners.SocializeClientListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(int status, SocializeEntity entity) {
            if (status == 200) {
                ToastUtil.showToast(getInstance(), "注销成功");
            } else {
                ToastUtil.showToast(getInstance(), "注销失败");
            }
        }
    };
    /**
     * Filled only through addActivity; nothing here removes entries automatically when an activity
     * is destroyed.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * 退出登录
     *
     * @param emCallBack 回调函数
     */
    public void logout(boolean isLogout, final EMCallBack emCallBack) {

        // The chat logout always runs. The local cleanup below runs only when isLogout is true.
        hxSDKHelper.logout(emCallBack);
        if (isLogout) {

            // getUserBean loads the account into mUserBean before AccountDBTask.clear wipes the
            // stored copy, so the login type can still be read afterwards.
            if (getUserBean() != null) {
                // 清除数据库以及本地登录账号信息
                AccountDBTask.clear();
            }
            // 判断本地存储的第三方登录类型
            if (mUserBean.getLoginType() == 1) {
                // 删除微信授权
                mController.deleteOauth(this, SHARE_MEDIA.WEIXIN, mSocializeClientListener);
            } else if (mUserBean.getLoginType() == 2) {
                // Login type 2 revokes QQ authorization; login types other than 1 and 2 skip
                // revocation. mUserBean is then nulled so isLogin reports false.
                mController.deleteOauth(this, SHARE_MEDIA.QQ, mSocializeClientListener);
            }
            // 清除全局用户引用
            mUserBean = null;
        }
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes each tracked activity but leaves it in the list; removeActivity is what empties the
     * list.
     */
    public void finishAllActivities() {
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    public void finishActivity(Activity activity) {
        // An activity that is already finishing is neither removed from the list nor finished
        // again.
        if (activity != null && !activity.isFinishing()) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager.getDeviceId reports for this device.
        return tm.getDeviceId();
    }

    /**
     * 操作栈退出应用
     */
    public void AppExit(Activity mActivity) {
        // Finishes every tracked activity and then the one passed in; any exception thrown along
        // the way is swallowed.
        try {
            finishAllActivities();
            mActivity.finish();
        } catch (Exception e) {
        }
    }

    /**
     * Drops the references only and does not finish any activity.
     */
    public void removeActivity() {
        if (activities != null && activities.size() > 0) {
            activities.clear();
        }
    }

    public void setChannelId(String channelId) {
        // Throws NumberFormatException when the text is null or not a whole number, leaving
        // channelId unchanged.
        this.channelId = Long.parseLong(channelId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static boolean isLogin() {
        // Reads the static field without touching the database, so it returns false until
        // getUserBean or setUserBean has stored an account.
        return mUserBean != null;
    }

    /**
     * 巨幕资讯文章item类型
     **/
    public static final String ACTIVITY = "activity";// 活动
    public static final String BBS = "bbs";// 帖子
    /**
     * 类型
     **/
    public static final String COMMENT = "comment";// 评论
    public static final String CIRCLE = "circle";

    public static final String REPAIR = "repair";
    public static final String BACK = "back";
    public static final String HEAD = "head";

    public final static int PAGE_SIZE = 20;
    public final static int BBS_TYPE = 1;
    public final static int NEIGHBOUR_TYPE = 2;
    public final static int HAPPY_TYPE = 3;
    public final static int PLAZA_ACTION_TYPE = 4;
    public final static int IMAGE_SIZE = 6;
    public final static int PAGE_SIZE_F = 15;
}
