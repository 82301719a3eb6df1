package com.privadex.demonstration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.privadex.demonstration.widget.LoadMoreListView;

import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** What the tests and the start share: waiting for the app's answers and reading its screens. */
public class Screens {
	/** Runs the main looper until the condition holds (Volley answers on its own threads), at most 20 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 400 rounds of 50 ms give the 20 s limit. The looper is idled before each check so
		// callbacks posted by Volley's threads run first.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the screen did not get there in time");
	}

	/** Runs the main looper until every request of the queue has had its answer (or its cancel) delivered. */
	public static void idleUntilAnswered(RequestQueue queue) throws Exception {
		// Reads Volley's private field by reflection, so this is tied to that field name. A
		// request leaves the set when it finishes.
		Set<?> asked = ReflectionHelpers.getField(queue, "mCurrentRequests");
		idleUntil(asked::isEmpty);
	}

	/** The activity that the given one started next, waited for. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each call takes the intent off the shadow's queue, so a later call sees only the
				// next start.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name an explicit component. setup() drives the activity through create,
		// start and resume.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Pulls the refresh layout down and lets go, as a finger does. */
	public static void pullToRefresh(View refresh) {
		// All events are at x=100 with time 0. The finger moves from y=10 to y=330, a 320 px pull.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 330 }, { MotionEvent.ACTION_UP, 330 } }) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
	}

	/** Drags the list up at its last row, as a finger does to load more. */
	public static void dragUpAtTheEnd(LoadMoreListView list) {
		// The list is measured and laid out at 480x800 by hand so it has rows and positions before
		// any touch.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
		// The scroll-state callback is invoked directly rather than relying on the touch events to
		// trigger it.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	/** The texts of the visible views, one a line. */
	public static String visibleText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. Output follows depth-first child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
