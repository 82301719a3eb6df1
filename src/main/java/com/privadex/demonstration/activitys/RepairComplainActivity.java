/*
 * Hosts a single fragment chosen by the SELECT_FRAGMENT extra, which defaults to FRAGMENT_BAOXIU
 * when it is absent. The mode sets the header title and picks the fragment: FRAGMENT_BAOXIU shows
 * TouSuFragment, and every other value shows ComplainFragment. FRAGMENT_BIAOYANG also adds
 * isBiaoyang=true to the arguments.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.fragment.ComplainFragment;
import com.privadex.demonstration.fragment.TouSuFragment;

public class RepairComplainActivity extends FragmentActivity implements View.OnClickListener {
	public static final int FRAGMENT_BAOXIU = 1;// 报修
	public static final int FRAGMENT_TOUSU = 2;// 投诉
	public static final int FRAGMENT_BIAOYANG = 3;// 表扬
	public static final String SELECT_FRAGMENT = "select_fragment";
	private int select_fragment;
	private TouSuFragment tousuFragment;
	private ComplainFragment complainFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_complaint);
		getData();
		initLayout();
		initFragmetn();
	}
	private void getData() {
		select_fragment = getIntent().getIntExtra(SELECT_FRAGMENT, FRAGMENT_BAOXIU);
	}
	private void initLayout() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_header_title);

		// A value outside the three constants leaves the header title unchanged.
		if (select_fragment == FRAGMENT_BAOXIU) {
			title.setText("物业报修");
		} else if (select_fragment == FRAGMENT_TOUSU) {
			title.setText("物业投诉");
		} else if (select_fragment == FRAGMENT_BIAOYANG) {
			title.setText("表扬物业");
		}

	}
	private void initFragmetn() {
		tousuFragment = new TouSuFragment();
		complainFragment = new ComplainFragment();
		// One Bundle is given to both fragments, but only the one added below is displayed.
		Bundle bundle = new Bundle();
		if (select_fragment == FRAGMENT_BIAOYANG) {
			bundle.putBoolean("isBiaoyang", true);
		}
		tousuFragment.setArguments(bundle);
		complainFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out whatever the container holds; the fragment is tagged "baoxiu" or
		// "tousu".
		if (select_fragment == FRAGMENT_BAOXIU) {
			ft.replace(R.id.fl_make_money_container, tousuFragment, "baoxiu");
		} else {
			ft.replace(R.id.fl_make_money_container, complainFragment, "tousu");
		}
		ft.commit();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

}
