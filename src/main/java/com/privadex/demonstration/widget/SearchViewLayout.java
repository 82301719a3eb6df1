/*
 * A search box that hides the given toolbar when its input gains focus. On the keyboard's search
 * action it hides the keyboard, shows the toolbar again and passes the trimmed text to the
 * listener. The activity must be set through setExpandedContentFragment before a search is
 * submitted; the toolbar and the listener are optional.
 */
package com.privadex.demonstration.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.IhomeUtils;

/**
 * 搜索框：输入时收起标题栏，按下键盘的搜索键时放下标题栏、收起键盘，并把关键字交给SearchListener
 */
public class SearchViewLayout extends FrameLayout {

	public interface SearchListener {
		void onFinished(String searchKeyword);
	}

	private final EditText mSearchInput;
	private SearchListener mSearchListener;
	private RelativeLayout mToolbar;
	private Activity mActivity;

	public SearchViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_search_layout, this);
		mSearchInput = (EditText) findViewById(R.id.et_search);
		mSearchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus does not bring the toolbar back; only a search does.
				if (hasFocus && mToolbar != null) {
					mToolbar.setVisibility(View.GONE);
				}
			}
		});
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions are left to the default handling.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) {
					return false;
				}
				// Needs the activity to be set beforehand, or a search action throws.
				IhomeUtils.hideSoftKeyboard(mActivity.getWindow().getDecorView());
				if (mToolbar != null) {
					mToolbar.setVisibility(View.VISIBLE);
				}
				if (mSearchListener != null) {
					// Blank input gives an empty string.
					mSearchListener.onFinished(mSearchInput.getText().toString().trim());
				}
				return true;
			}
		});
	}

	/** 搜索所在的页面，搜索时收起其键盘 */
	public void setExpandedContentFragment(Activity activity) {
		mActivity = activity;
	}

	/** 输入时收起的标题栏 */
	public void handleToolbarAnimation(RelativeLayout toolbar) {
		mToolbar = toolbar;
	}

	public void setSearchListener(SearchListener listener) {
		mSearchListener = listener;
	}
}
