/*
 * A horizontal strip of equal-width tab labels for a ViewPager. Tapping a tab moves the pager to
 * that page. When a page is selected, its label takes the text color, the others turn gray, and an
 * indicator bar is drawn under it. setInfoDataNum must come before setViewPager, which builds one
 * tab per count from the adapter's page titles.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个等宽标签，选中的标签用文字颜色标出，并在其下画指示条
 */
public class PagerSlidingTabStrip extends LinearLayout {
	private ViewPager mPager;
	private int infoDataNum;
	private int indicatorColor;
	private int textColor;
	private int checkedTab;
	private final Paint paint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; the indicator bar needs it.
		setWillNotDraw(false);
	}

	public void setIndicatorColorResource(int resId) {
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setTextColorResource(int resId) {
		textColor = getResources().getColor(resId);
	}

	/** 标签的个数 */
	public void setInfoDataNum(int num) {
		infoDataNum = num;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		removeAllViews();
		for (int i = 0; i < infoDataNum; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// This replaces any page-change listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCheckTextTab(position);
			}
		});
	}

	/**
	 * Can also be called directly to mark the first tab, since onPageSelected fires only when the
	 * page changes.
	 */
	public void setCheckTextTab(int position) {
		checkedTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? textColor : Color.GRAY);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null when checkedTab is past the last tab, in which case no bar is drawn.
		View tab = getChildAt(checkedTab);
		if (tab != null) {
			paint.setColor(indicatorColor);
			// A 6 px bar along the bottom edge, spanning the checked tab.
			canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), paint);
		}
	}
}
