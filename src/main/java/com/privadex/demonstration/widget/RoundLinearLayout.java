/*
 * A LinearLayout whose background is a rounded shape in a color set through its Delegate, with an
 * optional pressed color. The corner radius is half the shorter side, so the ends become
 * semicircles. The background is rebuilt on each color change and on each size change.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角的LinearLayout：背景色及按下时的颜色由getDelegate()设置，圆角为短边的一半
 */
public class RoundLinearLayout extends LinearLayout {
	private final Delegate mDelegate = new Delegate();

	public RoundLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Delegate getDelegate() {
		return mDelegate;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The radius depends on the size, so the shapes are rebuilt once the real size is known.
		mDelegate.update();
	}

	public class Delegate {
		private int backgroundColor;
		private int backgroundPressColor;

		public void setBackgroundColor(int color) {
			backgroundColor = color;
			update();
		}

		public void setBackgroundPressColor(int color) {
			backgroundPressColor = color;
			update();
		}

		private void update() {
			StateListDrawable background = new StateListDrawable();
			// A pressed color of 0 means there is none, and the view then has a single state.
			if (backgroundPressColor != 0) {
				background.addState(new int[] { android.R.attr.state_pressed }, shape(backgroundPressColor));
			}
			// An empty state set matches every state, so it has to be added after the pressed one.
			background.addState(new int[] {}, shape(backgroundColor));
			setBackground(background);
		}

		private GradientDrawable shape(int color) {
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(color);
			// For example, 200×40 gives a radius of 20.
			shape.setCornerRadius(Math.min(getWidth(), getHeight()) / 2f);
			return shape;
		}
	}
}
