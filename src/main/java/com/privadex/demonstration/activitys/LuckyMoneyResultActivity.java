/*
 * Shows the outcome of a lucky-money entry using the three intent extras set by the entry screen:
 * the server message, the phone number and the campaign notes. A fixed default prize image is
 * shown alongside them.
 */
package com.privadex.demonstration.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.IhomeUtils;

@SuppressLint("ResourceAsColor")
public class LuckyMoneyResultActivity extends Activity {

    private TextView tvPrize;
    private ImageView imgPrize;
    private TextView tvHeaderTitle;
    private RelativeLayout rlHeader;
    private TextView tvNeedKnow;
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before fillUi writes to them.
        setContentView(R.layout.lucky_money_result);
        tvPrize = (TextView) findViewById(R.id.tv_prize);
        imgPrize = (ImageView) findViewById(R.id.img_prize);
        rlHeader = (RelativeLayout) findViewById(R.id.rl_header);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvNeedKnow= (TextView) findViewById(R.id.tv_need_know);
        tvName= (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        fillUi();
    }

    private void fillUi() {
        tvHeaderTitle.setText("保卫民俗");
        rlHeader.setBackgroundResource(R.color.luckeymoney);
        tvPrize.setText(getIntent().getStringExtra("result"));
        String mobile=getIntent().getStringExtra("name");
        // Hides characters 3 to 6, so 13812345678 shows as 138****5678. The name extra must be
        // non-null and at least 7 characters long.
        String s=mobile.replace(mobile.subSequence(3, 7), "****");
        tvName.setText(" 用户  "+ s);
        tvNeedKnow.setText(getIntent().getStringExtra("needKnow"));
        // Loads the default prize image at 143dp square, keeping both the source and the resized
        // versions in the disk cache.
        Glide.with(this).load(R.drawable.lipin_moren).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(IhomeUtils.dip2px(this, 143), IhomeUtils.dip2px(this, 143)).into(imgPrize);
    }
}
