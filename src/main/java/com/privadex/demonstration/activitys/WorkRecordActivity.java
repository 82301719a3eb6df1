/*
 * Runs the attendance (clock-in / clock-out) screen: it shows today's date and a clock whose
 * minutes tick, asks the server for today's punch times, and lets the user punch in or out with
 * the current map location. At start the map client makes a one-off location request whose result
 * reaches mLocationHandler, which stores the coordinates or records a failure in isMap. A
 * background TimeThread posts a message each second to mHandler so the minute views stay current.
 * Punching goes through sendAttendanceRequest, and one shared Volley listener factory updates the
 * two buttons from either the query or the punch response. A server reply with code 4 or 5
 * triggers a confirm dialog that resends the punch with a one-shot confirm flag.
 */
package com.privadex.demonstration.activitys;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.AttendanceIngBean;
import com.privadex.demonstration.bean.AttendanceTodayBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.DialogHelper;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.RoundLinearLayout;
import com.privadex.demonstration.widget.WaitDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WorkRecordActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener {

    /**
     * 查询考勤参数
     */
    private static final int QUERYING = 0;

    /**
     * 考勤
     */
    private static final int ATTENDANCE = 1;

    /**
     * 定位
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Set true once location is started and false when a location result reports an error. When no
     * coordinates exist yet, it decides whether a punch attempt shows the "please wait" toast or
     * the "location failed" toast.
     */
    private boolean isMap;

    private RoundLinearLayout roundlinearGoToWork, roundlinearGetOffWork;// 上下班按钮
    private TextView tvDate, tvHours, tvMinute, tvHoursSpace, tvMinuteSpace, tvGetOffWork, tvGoToWork; // 日期及上下班时间
    private TextView tvHeaderTitle;
    private Button btHeaderAction;

    /**
     * Receives two message codes. Code 0 comes from startLocation and marks location as in
     * progress; code 1 carries the AMapLocation forwarded by onLocationChanged.
     */
    Handler mLocationHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isMap = true;
                    break;
                case 1: {
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // Only an error code of 0 stores coordinates; every other code clears isMap
                    // and leaves the coordinates as they were.
                    if (loc.getErrorCode() == 0) {
                        mLongitude = loc.getLongitude();
                        mLatitude = loc.getLatitude();
                    } else if (loc.getErrorCode() == 12) { // 缺少定位权限
                        isMap = false;
                        StringBuffer sb = new StringBuffer();
                        sb.append("定位失败\n");
                        sb.append(loc.getErrorInfo() + "， 请在设置中授予定位权限， 允许\"云朵.公园1872\"确定你的位置。");
                        ToastUtil.showToast(WorkRecordActivity.this, sb.toString(), Toast.LENGTH_LONG);
                    } else {
                        isMap = false;
                        StringBuffer sb = new StringBuffer();
                        sb.append("定位失败\n");
                        sb.append(loc.getErrorInfo());
                        ToastUtil.showToast(WorkRecordActivity.this, sb.toString(), Toast.LENGTH_LONG);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Both stay 0 until a successful fix arrives, and sendAttendanceRequest reads a pair of zeros
     * as "no location yet".
     */
    private double mLongitude;
    private double mLatitude;

    private Calendar mCalendar;
    private UserBean mUserBean;
    private WaitDialog waitDialog;
    private TimeThread mTimeThread; // 刷新分钟，销毁时停止

    /**
     * These are static, so every instance shares them; they supply the year and the two-digit day
     * in the date header.
     */
    private static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.getDefault()); // 年份、日期格式
    private static SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdtp_time_header_label);

        // Must run before initView, which reads mCalendar, and before sendRequest, which reads
        // mUserBean's id.
        initVariables();

        initView();

        // Creates locationClient, so it has to come before startLocation.
        initMapLocation();

        startLocation();

        // Shows the loading dialog straight away; the response or error listener of the query
        // below dismisses it.
        initWaitDialog();

        mTimeThread = new TimeThread();
        mTimeThread.start();

        // The reply decides which of the two punch buttons is enabled and which time texts are
        // filled.
        sendRequest(QUERYING);

    }

    private void initVariables() {
        // Captured once, so the date and hour shown are fixed at creation; only the minutes are
        // refreshed later.
        mCalendar = Calendar.getInstance();
        if (mUserBean == null)
            mUserBean = MyApplication.getInstance().getUserBean();
    }

    private void initView() {
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvHours = (TextView) findViewById(R.id.hours);
        tvMinute = (TextView) findViewById(R.id.minutes);
        tvHoursSpace = (TextView) findViewById(R.id.hour_space);
        tvMinuteSpace = (TextView) findViewById(R.id.minutes_space);
        tvGetOffWork = (TextView) findViewById(R.id.tv_get_off_work_time);
        tvGoToWork = (TextView) findViewById(R.id.tv_go_to_work_tiem);

        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        btHeaderAction = (Button) findViewById(R.id.bt_header_action);

        roundlinearGoToWork = (RoundLinearLayout) findViewById(R.id.roundlinear_go_to_work);
        roundlinearGetOffWork = (RoundLinearLayout) findViewById(R.id.roundlinear_get_off_work);


        findViewById(R.id.back).setOnClickListener(this);

        btHeaderAction.setText("记录");
        tvHeaderTitle.setText("考勤");
        btHeaderAction.setVisibility(View.VISIBLE);

        roundlinearGoToWork.setOnClickListener(this);
        roundlinearGetOffWork.setOnClickListener(this);

        btHeaderAction.setOnClickListener(this);

        // The hour is written here only; mHandler updates just the minute views.
        tvDate.setText(getMonthAndYearString(new CalendarDay(mCalendar)));
        String format = "%02d";
        String hours = String.format(format, mCalendar.get(Calendar.HOUR_OF_DAY));
        tvHours.setText(hours);
        tvHoursSpace.setText(hours);
        tvMinuteSpace.setText(strMinute());
        tvMinute.setText(strMinute());

    }

    private void initMapLocation() {

        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        locationClient.setLocationListener(this);
        // 设置为单次定位
        locationOption.setOnceLocation(true);

    }

    private void startLocation() {
        // Options are filled before setLocationOption hands them to the client.
        initOption();
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        // Marks location as pending before any result arrives, so an early punch shows "please
        // wait" rather than "location failed".
        mLocationHandler.sendEmptyMessage(0);
    }

    // 分钟
    private String strMinute() {
        // Reads the current minute at call time, not from mCalendar, and pads it to two digits;
        // for example, minute 5 becomes "05".
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (minute == 60)
            minute = 0;
        CharSequence strMinute = String.format(Locale.getDefault(), "%02d", minute);
        return strMinute.toString();
    }

    // 得到年份月份和日期
    private static String getMonthAndYearString(CalendarDay day) {
        // Builds "yyyy年 MON dd日 " with a trailing space, where MON is the default locale's short
        // month name in upper case.
        Calendar cal = Calendar.getInstance();
        // day.month is zero-based like Calendar.MONTH, so it can be passed back unchanged.
        cal.set(day.year, day.month, day.day);

        String sbuf = "";
        sbuf = sbuf + YEAR_FORMAT.format(cal.getTime()) + "年";
        sbuf += " ";
        sbuf += cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase(Locale.getDefault());

        sbuf += " ";
        sbuf = sbuf + DAY_FORMAT.format(cal.getTime()) + "日";

        sbuf += " ";
        return sbuf;
    }

    // 加载中
    private void initWaitDialog() {
        // The dialog is created once and reused; onClick shows it again before each punch.
        if (waitDialog == null)
            waitDialog = DialogHelper.getWaitDialog(this, "加载中...");
        waitDialog.show();
    }

    // 地图设置
    private void initOption() {
        // 设置是否返回地址信息
        locationOption.setNeedAddress(false);

        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);

        // 设置发送定位请求的时间间隔
        locationOption.setInterval(10 * 1000);
    }

    // 请求
    private void sendRequest(int type) {
        String urlPath = "https://api.attendance.example/app/punchToday";
        Map<String, Object> mMap = new HashMap<>();
        // The today query sends only the user id, and its listener gets isWork -1 because the
        // QUERYING branch never reads it.
        mMap.put("userId", mUserBean.getId());
        CustomStringRequest mRequest = new CustomStringRequest(Request.Method.POST,
                urlPath, mMap, getListener(type, -1), getErrorListener());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(mRequest);
    }

    // 响应
    private Response.Listener<String> getListener(final int type, final int isWork) {
        // One listener serves both request kinds. It branches on type, and for punches it branches
        // on isWork (0 clock-in, 1 clock-out).
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 加载动画结束
                waitDialog.dismiss();

                if (type == QUERYING) {
                    // 动画
                    ObjectAnimator pulseHoursAnimator = IhomeUtils.getPulseAnimator(tvHours, 0.85f, 1.1f);
                    ObjectAnimator pulseMinuteAnimator = IhomeUtils.getPulseAnimator(tvMinute, 0.85f, 1.1f);
                    pulseHoursAnimator.start();
                    pulseMinuteAnimator.start();

                    // 解析获得的数据
                    AttendanceTodayBean bean = JSONObject.parseObject(response, AttendanceTodayBean.class);
                    // Three states are handled: nothing punched, only clock-in punched, or both
                    // punched. An end time with no start time matches none of them and leaves the
                    // views as they were.
                    if (bean.getStratWorkTime() == null && bean.getEndWorkTime() == null) { // 上下班都未打卡
                        tvGoToWork.setText("--:--");
                        roundlinearGoToWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_yes));
                        roundlinearGetOffWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_no));
                        roundlinearGoToWork.setEnabled(true);
                        roundlinearGetOffWork.setEnabled(false);
                    } else if (bean.getStratWorkTime() != null && bean.getEndWorkTime() == null) { // 上班已打卡，下班未打卡
                        tvGetOffWork.setText("--:--");
                        tvGoToWork.setText(IhomeUtils.getActionUpdateDayTime(bean.getStratWorkTime()));
                        roundlinearGoToWork.setEnabled(false);
                        roundlinearGetOffWork.setEnabled(true);
                        roundlinearGoToWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_no));
                        roundlinearGetOffWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_yes));
                    } else if (bean.getStratWorkTime() != null && bean.getEndWorkTime() != null) {
                        roundlinearGoToWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_no));
                        roundlinearGetOffWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_no));
                        roundlinearGoToWork.setEnabled(false);
                        tvGoToWork.setText(IhomeUtils.getActionUpdateDayTime(bean.getStratWorkTime()));
                        tvGetOffWork.setText(IhomeUtils.getActionUpdateDayTime(bean.getEndWorkTime()));
                    }
                } else {
                    AttendanceIngBean bean = JSONObject.parseObject(response, AttendanceIngBean.class);
                    // Code 0 means the punch was recorded. The server's status text is shown, and
                    // the button state moves on to the next step.
                    if (bean.getCode() == 0) {
                        ToastUtil.showToast(WorkRecordActivity.this, bean.getStatu());
                        // A clock-in success disables the clock-in button and enables clock-out,
                        // matching the "only clock-in punched" query state.
                        if (isWork == 0) {
                            roundlinearGoToWork.setEnabled(false);
                            roundlinearGetOffWork.setEnabled(true);
                            tvGoToWork.setText(IhomeUtils.getActionUpdateDayTime(bean.getPunchTime()));
                            roundlinearGoToWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_no));
                            roundlinearGoToWork.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.attendance_no));
                            roundlinearGetOffWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_yes));
                            roundlinearGetOffWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_yes));
                        } else {
                            tvGetOffWork.setText(IhomeUtils.getActionUpdateDayTime(bean.getPunchTime()));
                            roundlinearGoToWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_no));
                            roundlinearGoToWork.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.attendance_no));
                            roundlinearGetOffWork.getDelegate().setBackgroundColor(getResources().getColor(R.color.attendance_no));
                            roundlinearGetOffWork.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.attendance_no));
                            roundlinearGoToWork.setEnabled(false);
                        }
                    } else if (bean.getCode() == 4 || bean.getCode() == 5) {
                        getAlertDialog(bean.getMsg(), isWork);
                    } else
                        ToastUtil.showToast(WorkRecordActivity.this, bean.getMsg());
                }

            }
        };
    }

    // 确认打卡提示
    private AlertDialog getAlertDialog(String message, final int isWork) {
        // The dialog is shown as it is built; cancelling simply closes it and sends nothing.
        return new AlertDialog.Builder(this).setTitle("消息").setMessage(message).setPositiveButton
                ("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before resending so that sendAttendanceRequest includes confirm 1. That
                // method clears the flag again, so only this one request carries it.
                isAttendance = true;
                sendAttendanceRequest(ATTENDANCE, isWork);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * A one-shot flag: true only between a confirm-dialog OK and the next punch request.
     */
    private boolean isAttendance;
    // 错误
    private Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", "error=" + error.getLocalizedMessage());
                ToastUtil.showToast(WorkRecordActivity.this, "请求失败");
                // Closes the loading dialog on failure too, whether it came from the query or a
                // punch.
                if (waitDialog != null && waitDialog.isShowing())
                    waitDialog.dismiss();
            }
        };
    }

    /**
     * Runs on the main thread and receives the once-per-second code 0 from TimeThread; both minute
     * views are refreshed from the current time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 更新分钟
                tvMinute.setText(strMinute());
                tvMinuteSpace.setText(strMinute());
            }
        }
    };

    // 定位监听
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Hands the result to mLocationHandler as code 1, so coordinates and failure toasts are
        // handled there.
        if (aMapLocation != null) {
            Message msg = mLocationHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = 1;
            mLocationHandler.sendMessage(msg);
        }
    }

    // 销毁地图定位
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting makes the sleep in TimeThread throw, which ends its loop.
        mTimeThread.interrupt();
        if (waitDialog != null && waitDialog.isShowing())
            waitDialog.dismiss();
        if (locationClient != null) {
            // Releases the location client; the fields are then cleared so nothing uses the
            // destroyed client.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_header_action:
                startActivity(new Intent(this, AttendanceRecordActivity.class)
                        .putExtra("mUserId", mUserBean.getId()));
                break;

            case R.id.roundlinear_go_to_work: // 上班打卡
                ObjectAnimator goToWorkAnimator = IhomeUtils.getPulseAnimator(v, 0.85f, 1.1f);
                goToWorkAnimator.start();
                // Shown before the request; it is closed by the response, by the error listener,
                // or at once by sendAttendanceRequest when no location is known.
                waitDialog.show();
                int isWorkUp = 0;
                sendAttendanceRequest(ATTENDANCE, isWorkUp);
                break;
            case R.id.roundlinear_get_off_work: // 下班打卡
                ObjectAnimator pulseAnimator = IhomeUtils.getPulseAnimator(v, 0.85f, 1.1f);
                pulseAnimator.start();
                waitDialog.show();
                int isWorkDown = 1;
                sendAttendanceRequest(ATTENDANCE, isWorkDown);
                break;
        }
    }

    private void sendAttendanceRequest(int type, int isWork) {
        // A pair of zero coordinates means no fix has arrived yet, so no request is sent.
        if (mLongitude == 0 && mLatitude == 0) {
            waitDialog.dismiss();
            // While location is still pending, the user is asked to wait; after a failed fix, the
            // failure is reported.
            if (isMap)
                ToastUtil.showToast(WorkRecordActivity.this, "请稍等");
            else
                ToastUtil.showToast(this, "定位失败");
        } else {
            String urlPath = "https://api.attendance.example/app/punch";
            Map<String, Object> mMap = new HashMap<>();
            mMap.put("propertyId", MyApplication.PROPERTY_ID);
            mMap.put("userId", mUserBean.getId());
            mMap.put("userName", mUserBean.getName());
            // locX carries the longitude and locY the latitude.
            mMap.put("locX", mLongitude);
            mMap.put("locY", mLatitude);
            // Sends confirm 1 only after the user accepted the code 4/5 dialog, and resets the
            // flag so later punches send 0.
            if (isAttendance) {
                mMap.put("confirm", 1);
                isAttendance = false;
            } else
                mMap.put("confirm", 0);

            // type is 0 for clock-in and 1 for clock-out; the same value is passed to the listener
            // to choose the button update.
            mMap.put("type", isWork);
            CustomStringRequest mCustomRequest = new CustomStringRequest(Request.Method.POST,
                    urlPath, mMap, getListener(type, isWork), getErrorListener());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(mCustomRequest);
        }
    }

    /**
     * Loops forever, sleeping one second and then posting code 0 to mHandler; it only stops when
     * interrupted by onDestroy.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = QUERYING;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    return; // onDestroy
                }
            } while (true);
        }
    }

    /**
     * Holds a year, a zero-based month (as in Calendar.MONTH) and a day of month, and is used to
     * build the date header text.
     */
    public static class CalendarDay {
        private Calendar calendar;
        int year;
        int month;
        int day;

        public CalendarDay() {
            setTime(System.currentTimeMillis());
        }

        public CalendarDay(long timeInMillis) {
            setTime(timeInMillis);
        }

        /**
         * Copies the three fields only and leaves the calendar field null; setTime creates that
         * field lazily when needed.
         */
        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public CalendarDay(int year, int month, int day) {
            setDay(year, month, day);
        }

        public void set(CalendarDay date) {
            this.year = date.year;
            this.month = date.month;
            this.day = date.day;
        }

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Creates the Calendar on first use and reuses it, then splits the given milliseconds into
         * year, month and day.
         */
        private void setTime(long timeInMillis) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(timeInMillis);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

    }
}
