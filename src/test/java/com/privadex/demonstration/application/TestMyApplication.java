package com.privadex.demonstration.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privadex.demonstration.http.VolleySingleton;

import java.lang.reflect.Method;
import java.util.Set;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Robolectric runs it in the tests (it takes Test + the manifest's application class in its place).
 * Volley's queue and the app's static state outlive a test, and Robolectric drops the main looper's messages
 * after each one: an answer left undelivered would never finish its request, the next request to its path would
 * wait for it, and a screen's static state (mState) would stay as the request left it. So each test ends as the
 * device would go on: the answers still on their way are delivered, and the next test starts with a queue of its own.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		// No instance exists if the test never asked for the queue.
		VolleySingleton volley = ReflectionHelpers.getStaticField(VolleySingleton.class, "mInstance");
		if (volley == null) {
			return;
		}
		Set<?> asked = ReflectionHelpers.getField(volley.getRequestQueue(), "mCurrentRequests");
		// At most 100 rounds of 50 ms, about 5 s, delivering answers until no request is in
		// flight.
		for (int i = 0; i < 100 && !asked.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early; whatever is left gets cancelled below.
				break;
			}
		}
		// Anything still outstanding is cancelled, and the queue's threads are stopped.
		volley.getRequestQueue().cancelAll(request -> true);
		volley.getRequestQueue().stop();
		// Clearing the instance gives the next test a queue of its own.
		ReflectionHelpers.setStaticField(VolleySingleton.class, "mInstance", null);
	}
}
