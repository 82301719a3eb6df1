/*
 * Shows one room's details in a centered dialog built from the dialog_house_details layout. The
 * context-and-theme constructor inflates the layout, keeps the eight text views and sets the
 * layout as content. The one-argument constructor reaches it with the quick_option_dialog style.
 * onCreate widens the window, and fillUi copies a LoupanBean into the views, turning status,
 * facing and decoration codes into names through DictManager. fillUi needs an instance built
 * through the theme path, because only that path binds the views and mContext.
 */
package com.privadex.demonstration.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.LoupanBean;
import com.privadex.demonstration.db.DictManager;

public class HouseDialog extends Dialog {
	
	private TextView tvhouseName, tvhousefloor, tvHuXing, tvArea, tvorientation, tvZhuangXiu, tvPrice, tvStatu;
	private Context mContext;
	
	public HouseDialog(Context context) {
		// Delegating here binds the views; the cancelable constructor below neither inflates the
		// layout nor sets mContext.
		this(context, R.style.quick_option_dialog);
	}
	
	public HouseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public HouseDialog(Context context, int theme) {
		super(context, theme);
		// Kept for fillUi, which gets the DictManager instance with it.
		this.mContext = context;
		View view = getLayoutInflater().inflate(R.layout.dialog_house_details, null);
		tvhouseName = (TextView) view.findViewById(R.id.tv_house_name);
		tvhousefloor = (TextView) view.findViewById(R.id.tv_house_floor);
		tvHuXing = (TextView) view.findViewById(R.id.tv_huxing);
		tvArea = (TextView) view.findViewById(R.id.tv_area);
		tvorientation = (TextView) view.findViewById(R.id.tv_orientation);
		tvZhuangXiu = (TextView) view.findViewById(R.id.tv_zhuangxiu);
		tvPrice = (TextView) view.findViewById(R.id.tv_price);
		tvStatu = (TextView) view.findViewById(R.id.tv_status);
		super.setContentView(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.CENTER);
		//使dialog宽度撑大，左右留出边距
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// display.getWidth() is in pixels, so a 1080-pixel-wide screen gives an 880-pixel dialog,
		// with 100 pixels free on each side once centered by the gravity set above.
		lp.width = display.getWidth()-200;
		getWindow().setAttributes(lp);
	}
	
	public void fillUi(LoupanBean loupanBean) {
		DictManager dm = DictManager.getInstance(mContext);
		tvhouseName.setText(loupanBean.getRoomNo());
		// The square-metre unit is appended as text, so an area of 89.5 shows as "89.5平方米".
		tvArea.setText((loupanBean.getArea() + "平方米"));
		tvhousefloor.setText(loupanBean.getFloor());
		tvHuXing.setText(loupanBean.getHuxingName());
		tvPrice.setText(String.valueOf(loupanBean.getTotalPrice()));
		// Each code is translated only when present; a null or empty code skips the lookup and
		// leaves that view's current text as it was.
		if (!TextUtils.isEmpty(loupanBean.getStatus())) {
			tvStatu.setText(dm.getName(loupanBean.getStatus(), DictManager.Type.ROOMSTATUS));
		}
		if (!TextUtils.isEmpty(loupanBean.getFace())) {
			tvorientation.setText(dm.getName(loupanBean.getFace(), DictManager.Type.INTENTFACE));
		}
		if (!TextUtils.isEmpty(loupanBean.getDecor())) {
			tvZhuangXiu.setText(dm.getName(loupanBean.getDecor(), DictManager.Type.ROOMDECOR));
		}
	}
}
