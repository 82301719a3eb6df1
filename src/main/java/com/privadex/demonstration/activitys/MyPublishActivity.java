/*
 * Shows a screen that holds a MeFragment under a header with a back button. The title depends on
 * whether a non-zero "userId" extra was passed. The fragment is added only on first creation,
 * because the fragment manager restores it after recreation.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.fragment.MeFragment;

public class MyPublishActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);

        initHeader();
        // A non-null bundle means the activity is being recreated and the fragment manager already
        // restores the tagged fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initHeader() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
        // The default 0 marks a missing extra; any non-zero id selects the other title text.
        long userId = getIntent().getLongExtra("userId", 0l);
        if (userId != 0) {
            tv_title.setText("个人发布");
        } else {
            tv_title.setText("我的发布");
        }
    }

    private void initFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.rl_my_publish, getMeFragment(), MeFragment.class.getName()).commit();
    }

    public MeFragment getMeFragment() {
        // Looks up the fragment by its class-name tag, the same tag used when adding it, and
        // creates a new one only when none is attached.
        MeFragment fragment = (MeFragment) getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
        if (fragment == null) {
            fragment = MeFragment.newInstance();
        }
        return fragment;
    }
}
