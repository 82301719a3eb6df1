/*
 * Confirmation dialog with a title, a message and confirm and cancel buttons, built from
 * view_confirmdialog in the constructor. Either button closes the dialog and then calls the
 * matching OnSelectListener method; onCreate centres the window and sets its width to 80% of the
 * screen.
 */
package com.privadex.demonstration.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privadex.demonstration.R;

public class ConfirmDialog extends Dialog {
	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvConfirm;
	private TextView mTvCancel;

	private OnSelectListener mOnSelectListener;

	public ConfirmDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_confirmdialog, null);

		mTvTitle = (TextView) view.findViewById(R.id.title);
		mTvContent = (TextView) view.findViewById(R.id.content);
		mTvConfirm = (TextView) view.findViewById(R.id.confirm);
		mTvCancel = (TextView) view.findViewById(R.id.cancel);
		mTvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener the buttons do nothing at all, not even close the dialog, so
				// setOnSelectListener must be called before showing it.
				if (mOnSelectListener != null) {
					dismiss();
					mOnSelectListener.onConfirm();
				}
			}
		});
		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSelectListener != null) {
					dismiss();
					mOnSelectListener.onCancel();
				}
			}
		});

		// Android requires window features to be requested before content is set, so this must
		// stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置窗口位置
		getWindow().setGravity(Gravity.CENTER);
		// 设置dialog宽度
		WindowManager wm = getWindow().getWindowManager();
		WindowManager.LayoutParams params1 = getWindow().getAttributes();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// On a 1080-pixel-wide screen this gives 864 pixels; the height follows the content.
		params1.width = (int) (dm.widthPixels * 0.8);
		params1.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params1);
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		Log.i("TAG", "dialog cancel");
		super.setOnCancelListener(listener);
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		Log.i("TAG", "dialog dismiss");
		super.setOnDismissListener(listener);
	}

	public void setTitle(String title) {
		// An empty or null title hides the view; a later call with text sets it but does not make
		// it visible again.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		} else {
			mTvTitle.setVisibility(View.GONE);
		}
	}

	public void setContent(String content) {
		// Empty or null content hides the message view the same way.
		if (!TextUtils.isEmpty(content)) {
			mTvContent.setText(content);
		} else {
			mTvContent.setVisibility(View.GONE);
		}
	}

	public void setOnSelectListener(OnSelectListener pOnSelectListener) {
		this.mOnSelectListener = pOnSelectListener;
	}

	public interface OnSelectListener {
		void onConfirm();

		void onCancel();
	}

}
