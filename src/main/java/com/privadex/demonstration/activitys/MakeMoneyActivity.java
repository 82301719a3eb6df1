/*
 * Hosts a RecommendFragment under a fixed header title. At creation it passes the id field as the
 * fragment's userId argument and adds the fragment to the container.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.fragment.RecommendFragment;

public class MakeMoneyActivity extends FragmentActivity implements View.OnClickListener {

    private Fragment rFragment;
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_money);
        getData();
        initView();
    }

    private void getData(){
    }

    private void initView() {

        TextView tv_title = (TextView) findViewById(R.id.tv_header_title);

        findViewById(R.id.back).setOnClickListener(this);

        tv_title.setText("推荐买房");
        rFragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId",id);
        // The arguments are attached before the transaction, so they exist when the fragment is
        // created.
        rFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        // The Recommend tag lets the fragment be found later with findFragmentByTag.
        ft.add(R.id.fl_make_money_container, rFragment,"Recommend");
        ft.commit();
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
