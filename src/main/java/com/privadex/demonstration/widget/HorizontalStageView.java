/*
 * Row of stage icons inflated from layout_horizontalstage: each child of the stages container is a
 * layout whose first child is the icon, and all icons start disabled. lightIcon enables and
 * putOutIcon disables every icon from 0 through the given index.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privadex.demonstration.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStageView extends LinearLayout{
	private View view;
	private Context context;
	private List<ImageView> iconStages;
	
	public HorizontalStageView(Context context) {
		// Only the one- and two-argument constructors run init and so fill iconStages.
		this(context, null);
	}
	
	public HorizontalStageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public HorizontalStageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void init(){
		view = View.inflate(context, R.layout.layout_horizontalstage, null);
		iconStages = new ArrayList<ImageView>();
		LinearLayout mStages = (LinearLayout) view.findViewById(R.id.stages);
		for(int i =0;i<mStages.getChildCount();i++){
			LinearLayout stage = (LinearLayout) mStages.getChildAt(i);
			ImageView image = (ImageView) stage.getChildAt(0);
			image.setEnabled(false);
			iconStages.add(image);
		}
		addView(view);
	}
	
	public void lightIcon(int index){
		// An index at or past the icon count changes nothing; with five icons, lightIcon(2)
		// enables icons 0, 1 and 2, and lightIcon(5) is ignored.
		if(iconStages.size()>index){
			for(int i=0;i<=index;i++){
				iconStages.get(i).setEnabled(true);
			}
		}
	}
	
	public void putOutIcon(int index){
		if(iconStages.size()>index){
			for(int i=0;i<=index;i++){
				iconStages.get(i).setEnabled(false);
			}
		}
	}
	
}
