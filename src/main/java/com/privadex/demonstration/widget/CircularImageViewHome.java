/*
 * An ImageView clipped to an oval that fills its bounds, so a square image shows as a circle.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CircularImageViewHome extends ImageView {
	public CircularImageViewHome(Context context) {
		this(context, null);
	}

	public CircularImageViewHome(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// The oval is read from the current size, so it follows resizing; a non-square
				// view gives an ellipse.
				outline.setOval(0, 0, view.getWidth(), view.getHeight());
			}
		});
		// Without clipping, the outline would only shape shadows, not the image.
		setClipToOutline(true);
	}
}
