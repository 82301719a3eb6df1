/*
 * Draws a filled triangle in the theme's orange, with its base along the left edge and its tip at
 * the middle of the right edge.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.privadex.demonstration.R;

/**
 * 指向右边的三角形，标出选中的一项
 */
public class HorizontalTriangle extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public HorizontalTriangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getResources().getColor(R.color.surrounding_orange));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw from the current size; for example, 20×30 gives the
		// points (0,0), (20,15) and (0,30).
		path.reset();
		path.moveTo(0, 0);
		path.lineTo(getWidth(), getHeight() / 2f);
		path.lineTo(0, getHeight());
		path.close();
		canvas.drawPath(path, paint);
	}
}
