/*
 * Multi-select version of the sales consultant picker built on BaseAgreePeoperActivity. It shows a
 * select-all checkbox, and each checked row is tracked in MarketAdapter's static isSelected map,
 * keyed by list position. Pressing back gathers the ids of the checked consultants and returns
 * them under the "id" extra.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.MarketAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 销售顾问多选
 *
 */
public class AgreeMultPeoperActivity extends BaseAgreePeoperActivity implements CompoundButton.OnCheckedChangeListener {
	private CheckBox chbAllChoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvHeaderTitle.setText("选择执行人");
		relativeChoose.setVisibility(View.VISIBLE);
		chbAllChoose = (CheckBox) findViewById(R.id.chb_choose);
		// Toggling select-all rewrites every row's entry in the shared selection map.
		chbAllChoose.setOnCheckedChangeListener(this);
		// 点击返回。需要拿到多选的销售顾问id，进行任务提交
		back.setOnClickListener(sendOnclickListener);
	}

	/**
	 * 多选返回
	 */
	private View.OnClickListener sendOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Map keys are positions in mSalesmanBeans, and only entries set to true add an id.
			ArrayList<String> mLists = new ArrayList<String>();
			// 遍历是否选中
			for (Map.Entry<Integer, Boolean> entry : MarketAdapter.getIsSelected().entrySet()) {
				if (entry.getValue()) {
					mLists.add(mSalesmanBeans.get(entry.getKey()).getId());
				}
			}
			// When nothing is checked no result is set, so the caller receives RESULT_CANCELED.
			if (mLists.size() > 0) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("id", mLists));
			}
			finish();
		}
	};

	@Override
	public boolean getIsShowChbChoose() {
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		initDate(isChecked);
	}

	/**
	 * 初始化数据
	 */
	private void initDate(boolean isChecked) {
		// Sets each position from 0 to count-1 to the checkbox state, then refreshes the list so
		// the row checkboxes redraw.
		for (int i = 0; i < mMarketAdapter.getCount(); i++) {
			MarketAdapter.getIsSelected().put(i, isChecked);
		}
		mMarketAdapter.notifyDataSetChanged();
	}

}
