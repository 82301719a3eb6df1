/*
 * Full-width bottom menu popup with two choice buttons and a cancel button whose texts come from
 * the caller. Choosing the first button reports 0 and the second 1 to the OnMenuSelectedListener,
 * leaving the popup open, while cancel or a tap above the menu area closes it.
 */
package com.privadex.demonstration.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.privadex.demonstration.R;

public class CustomPoPup extends PopupWindow implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			// Nothing happens when no listener is set; closing the popup after a choice is left to
			// the listener.
			if(MenuSelectedListener != null)
				MenuSelectedListener.onSelected(0);
			break;
		case R.id.item_popupwindows_Photo:
			if(MenuSelectedListener != null)
				MenuSelectedListener.onSelected(1);
			break;
		default:
			break;
		}
	}
	private Button Btn_Photograph,Btn_Album, Btn_Cancel;
	private View view;
	private OnMenuSelectedListener MenuSelectedListener;
	public CustomPoPup(Activity context, String popStr, String popParam) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view = inflater.inflate(R.layout.item_popupwindows, null);
		
	    Btn_Photograph = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Btn_Album = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Btn_Cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		Btn_Photograph.setText(popStr);
		Btn_Album.setText(popParam);
		
		Btn_Photograph.setOnClickListener(this);
		Btn_Album.setOnClickListener(this);
		
		Btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The background is a fully transparent colour, since the value has zero alpha.
		setBackgroundDrawable(new ColorDrawable(0x000000));

		// 点击弹出菜单上方的空白区域时关闭
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of ll_popup marks where the menu starts; with it at 600 pixels, lifting
				// a finger at y 300 closes the popup, while y 700 does not.
				int height = view.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				Log.i("TAG", "height="+height);
				Log.i("TAG", "y="+y);
				if (event.getAction() == MotionEvent.ACTION_UP && y<height) {
						dismiss();				
				}
				// Returning true consumes every touch on the root view, including ones that do not
				// close the popup.
				return true;
			}
		});
	}
	
	/**
	 * Relabels both choice buttons after construction; the positions reported stay 0 and 1.
	 */
	public void setTextValue(String popStr, String popParam){
		Btn_Photograph.setText(popStr);
		Btn_Album.setText(popParam);
	}

	public void setMenuSelectedListener(
			OnMenuSelectedListener MenuSelectedListener) {
		this.MenuSelectedListener = MenuSelectedListener;
	}

	public interface OnMenuSelectedListener {
		void onSelected(int Position);
	}
}
