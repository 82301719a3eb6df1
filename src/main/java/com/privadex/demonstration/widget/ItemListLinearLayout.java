/*
 * Builds a row of centered text cells. initView creates an inner LinearLayout holding one TextView
 * per entry in itemNames, and setHead then writes itemNames[i] into child i by position.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privadex.demonstration.bean.BusinessBean;

public class ItemListLinearLayout extends LinearLayout {
	private Context context;
	private String[] itemNames;
	private LinearLayout ll;

	/**
	 * Each constructor stores the context before initView runs, because initView creates all its
	 * views from this field.
	 */
	public ItemListLinearLayout(Context context, BusinessBean business) {
		super(context);
		this.context = context;
		initView(business);
	}

	public ItemListLinearLayout(Context context, AttributeSet attrs, BusinessBean business) {
		super(context, attrs);
		this.context = context;
		initView(business);
	}

	public ItemListLinearLayout(Context context, AttributeSet attrs, int defStyle, BusinessBean business) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(business);
	}

	// 初始化
	public void initView(BusinessBean business) {
		ll = new LinearLayout(context);
		// One cell per name keeps the child count equal to itemNames.length, so the index setHead
		// uses into itemNames stays in range.
		for (int i = 0; i < itemNames.length; i++) {

			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			ll.addView(textView);
		}
	}
	
	public void setHead(){
		for (int i = 0; i < ll.getChildCount(); i++) {
			TextView textview = (TextView) ll.getChildAt(i);
			textview.setText(itemNames[i]);
			ll.addView(textview);
			
		}
	}

}
