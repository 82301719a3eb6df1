/*
 * A dialog anchored to the bottom of the screen with agree, disagree and close buttons; each tap
 * passes the button's view id to the listener, if one is set.
 */
package com.privadex.demonstration.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.privadex.demonstration.R;

/**
 * 审批选项：同意、不同意、关闭
 */
public class QuickOptionDialog extends Dialog implements View.OnClickListener {

	public interface OnQuickOptionformClick {
		void onQuickOptionClick(int id);
	}

	private OnQuickOptionformClick mListener;

	public QuickOptionDialog(Activity activity) {
		super(activity, R.style.quick_option_dialog);
		setContentView(R.layout.dialog_quick_option);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_no_agree).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	public void setOnQuickOptionformClickListener(OnQuickOptionformClick listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// The dialog is not dismissed here, so the listener decides whether it closes, for the
			// close button too.
			mListener.onQuickOptionClick(v.getId());
		}
	}
}
