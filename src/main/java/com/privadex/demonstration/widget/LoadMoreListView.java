/*
 * A ListView that asks for more data when the user drags upward past its last row. A loading
 * footer is added and hidden by a negative top padding equal to its measured height. onTouchEvent
 * records whether the finger moved up. On a touch scroll with the footer visible after an upward
 * drag, onScrollStateChanged reveals the footer, sets isLoadingMore and calls the
 * OnRefreshListener. The caller must call hideLoadingView when loading ends, which hides the
 * footer and clears the flag so the next load can fire.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.privadex.demonstration.R;

/**
 * 
 * 类描述 ：自定义的ListView（用来实现上拉加载）
 * 
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private View view_loading;
	private int viewHeight; // 尾部视图的高度
	private int startY; // 滑动起始位置
	private boolean isLoadingMore = false; // 是否在加载更多的标志位
	private boolean isScrollUp = false;   //是否向上滑动
	private boolean hasScrollBar=true;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		initFooter();
		this.setOnScrollListener(this);
	}

	/**
	 * This constructor adds no footer and registers no scroll listener, so load-more never
	 * triggers on instances built through it.
	 */
	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
    	if(hasScrollBar){
	        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two
	        // to fit. With AT_MOST and this huge size, the list measures to the height of all its
	        // rows and can sit inside a scrolling parent.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
	                MeasureSpec.AT_MOST);  
	        super.onMeasure(widthMeasureSpec, expandSpec);  
    	}else{
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }  

	private void initHeader() {
	}

	public interface OnRefreshListener {
		/**
		 * 上拉加载更多
		 */
		void onLoadingMore();
	}

	private OnRefreshListener mOnRefreshListener;

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 初始化尾部视图
	 */
	private void initFooter() {
		view_loading = View.inflate(getContext(), R.layout.view_loadmore, null);
		if (view_loading != null) {
			// Passing 0 for both specs means UNSPECIFIED, which yields the footer's natural height
			// before any layout pass.
			view_loading.measure(0, 0);
			viewHeight = view_loading.getMeasuredHeight();
			// 设置paddingTop为负的高度给隐藏起来
			view_loading.setPadding(0, -viewHeight, 0, 0);
			this.addFooterView(view_loading);
		}
	}

	/**
	 * hide 尾部加载更多布局
	 */
	public void hideLoadingView() {
		if (isLoadingMore) {
			// 加载完成 隐藏加载更多栏
			view_loading.setPadding(0, -viewHeight, 0, 0);
			isLoadingMore = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer, so with 20 rows the count is 21 and position 20 is the
		// footer; the check passes only when the footer is the last visible item.
		if ((scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && this
				.getLastVisiblePosition() == this.getCount() - 1)&&isScrollUp) {
			// 处于触摸滑动状态而且拉到最后一行
			Log.i("TAG", "LastVisiblePosition : "+getLastVisiblePosition()+" isLoadingMore"+isLoadingMore);
			// The flag blocks repeat callbacks while a load is still running.
			if (!isLoadingMore) {
				view_loading.setPadding(0, 0, 0, 0);
				// Selecting the last position scrolls the now-padded footer fully into view.
				setSelection(getCount() - 1);
				isLoadingMore = true;
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onLoadingMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 处于按下状态
			startY = (int) ev.getY();//获得起始位置信息
			break;
		case MotionEvent.ACTION_MOVE: {
			// 手指向上移动时视为向上滑动
			int moveY = (int) ev.getY();
			// Screen y grows downward, so y at or above the ACTION_DOWN point counts as an upward
			// drag.
			if (moveY > startY) {
				isScrollUp = false;
				break;
			}
			isScrollUp = true;
			break;
		}
		default:
			break;
		}
		// Returning the superclass result keeps normal list scrolling and clicks.
		return super.onTouchEvent(ev);
	}
}
