/*
 * Shows one user's attendance as two swipeable tabs, the current month first and the previous
 * month second. onCreate reads the user id and the current month, counted from 1. It builds one
 * AttendanceFragment per month with those values as arguments and hands the fragments to a pager
 * adapter keyed by position. The tab titles come from titleList in the same order.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.fragment.AttendanceFragment;
import com.privadex.demonstration.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Calendar;

public class AttendanceRecordActivity extends FragmentActivity implements View.OnClickListener {
    private PagerSlidingTabStrip mTabs;
    private ViewPager mPage;
    private ArrayList<String> titleList;
    private MyPagerAdapters adapter;
    private TextView tvHeaderTitle;
    private String mUserId;
    /**
     * Calendar months start at 0, so 1 is added to give a value from 1 to 12. After addFragment
     * runs, this field holds the previous month.
     */
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_record);
        initVariables();
        init();
    }

    private void initVariables() {
        mUserId = getIntent().getStringExtra("mUserId");
        month = Calendar.getInstance().get(Calendar.MONTH);
        month += 1;
    }

    private void init() {
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPage = (ViewPager) findViewById(R.id.vPagerS);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText("考勤记录");
        findViewById(R.id.back).setOnClickListener(this);
        // getPageTitle reads these titles by index, so their order must match the fragment keys 0
        // and 1.
        titleList = new ArrayList<>();
        titleList.add("本月");
        titleList.add("上个月");
        adapter = new MyPagerAdapters(getSupportFragmentManager(), new SparseArray<Fragment>());
        addFragment();
        mTabs.setIndicatorColorResource(R.color.attendance_not_on_time);
        mTabs.setTextColorResource(R.color.attendance_not_on_time);
        mTabs.setInfoDataNum(adapter.fragmentsList.size());
        mPage.setAdapter(adapter);
        mPage.setCurrentItem(0);
        // The limit equals the page count, so both month pages stay alive while swiping.
        mPage.setOffscreenPageLimit(adapter.fragmentsList.size());
        mTabs.setViewPager(mPage);
        mTabs.setCheckTextTab(0);
    }

    private void addFragment() {
        AttendanceFragment monthFragment = new AttendanceFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("mUserId", mUserId);
        mBundle.putInt("month", month);
        monthFragment.setArguments(mBundle);
        AttendanceFragment lastMonthFragment = new AttendanceFragment();
        Bundle lastMonthBundle = new Bundle();
        lastMonthBundle.putString("mUserId", mUserId);
        // Steps back one month and wraps around: January (1) gives 12 and June (6) gives 5. The
        // first bundle keeps the old value because putInt stores the int at the moment of the
        // call.
        if (month == 1) {
            month = 12;
        } else {
            month--;
        }
        lastMonthBundle.putInt("month", month);
        lastMonthFragment.setArguments(lastMonthBundle);
        // Keys 0 and 1 are the pager positions that getItem looks up.
        adapter.fragmentsList.append(0, monthFragment);
        adapter.fragmentsList.append(1, lastMonthFragment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }

    }

    /**
     * a pager adapter
     *
     */
    public class MyPagerAdapters extends FragmentStatePagerAdapter {

        /**
         * Fragments stored by pager position. The activity fills this array before calling
         * setAdapter.
         */
        private SparseArray<Fragment> fragmentsList;

        public SparseArray<Fragment> getSparseFragments() {
            return fragmentsList;
        }

        @SuppressWarnings("unused")
        public MyPagerAdapters(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapters(FragmentManager fm, SparseArray<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Always reports the position as unchanged, so a data change never removes or
            // recreates these pages.
            return POSITION_UNCHANGED;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns null for a position that has no stored fragment.
            return fragmentsList.get(arg0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This is an inner class, so it reads the activity's titleList directly.
            Log.i("TAG", "position=" + titleList.get(position));
            return titleList.get(position);
        }

    }

}
