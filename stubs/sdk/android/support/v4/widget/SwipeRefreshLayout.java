// Stand-in for support-v4's SwipeRefreshLayout as the code calls it: setColorSchemeResources is the name from
// support-v4 r21 on, while the only support-v4 served here (19.1.0) calls it setColorScheme. Pulling the single
// scrolling child down at its top refreshes; the jar's SwipeProgressBar draws the bar. The project's classes come
// before the jar on the class path, so this class takes the place of the jar's one of the same name.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final SwipeProgressBar progressBar = new SwipeProgressBar(this);
	private final float density;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;

	/**
	 * Only the inflation constructor is here; the support library's class also has one that takes
	 * just a Context.
	 */
	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setColorSchemeResources(int... colorResIds) {
		int[] colors = new int[4];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = getResources().getColor(colorResIds[i % colorResIds.length]);
		}
		progressBar.setColorScheme(colors[0], colors[1], colors[2], colors[3]);
	}

	public void setRefreshing(boolean refreshing) {
		if (this.refreshing != refreshing) {
			this.refreshing = refreshing;
			if (refreshing) {
				progressBar.start();
			} else {
				progressBar.stop();
			}
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		progressBar.setBounds(0, 0, w, (int) (4 * density));
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		progressBar.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || getChildCount() == 0 || ViewCompat.canScrollVertically(getChildAt(0), -1)) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > 64 * density) {
			setRefreshing(true);
			if (listener != null) {
				listener.onRefresh();
			}
			return true;
		}
		return false;
	}
}
