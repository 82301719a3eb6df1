/*
 * Single-select version of the sales consultant picker. It hides the select-all row, and tapping a
 * row returns that SalesmanBean under "salesmanBean" with RESULT_OK, then closes. Back closes the
 * screen without setting a result.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privadex.demonstration.bean.SalesmanBean;

/**
 * 销售顾问 单选
 * 
 */
public class AgreePeoperActivity extends BaseAgreePeoperActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		relativeChoose.setVisibility(View.GONE);
		mListView.setOnItemClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean getIsShowChbChoose() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		// With a null or empty list the tap is ignored and the screen stays open.
		if (mSalesmanBeans != null && mSalesmanBeans.size() > 0) {
			SalesmanBean mSalesmanBean = mSalesmanBeans.get(postion);
			setResult(RESULT_OK, new Intent().putExtra("salesmanBean", mSalesmanBean));
		finish();
		}
	}

}
