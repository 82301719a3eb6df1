/*
 * Checks the splash screen against the stub server. With an advert it shows the advert and a
 * countdown before starting the main screen; without one it goes straight on. If the user leaves
 * before the advert's answer arrives, nothing is shown or started afterwards. That case is built
 * by stopping Volley's shared request queue, so the request stays pending while the activity is
 * destroyed, then restarting the queue and waiting for the answer.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void showsTheAdvertThenOpensTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The countdown container becoming visible marks that the advert answer has been handled,
		// and no activity has been started at that point.
		Screens.idleUntil(() -> splash.findViewById(R.id.countdown_container).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_welcome).getVisibility());
		assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

		// By the time the next activity is started, the countdown text reads 0, as the assertion
		// below checks.
		Intent next = Screens.nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", ((TextView) splash.findViewById(R.id.countdown)).getText().toString());
	}

	@Test
	public void leftBeforeTheAdvertCameStaysLeft() throws Exception {
		// A slow network: the answer is on its way until the user has left.
		RequestQueue queue = VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		// A stopped queue holds the request unsent, so the activity can be torn down while its
		// answer is still due.
		queue.stop();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.pause().stop().destroy();
		queue.start();
		// The answer has to be delivered before the test can show that a destroyed splash ignores
		// it.
		Screens.idleUntilAnswered(queue);
		assertEquals(View.GONE, splash.get().findViewById(R.id.countdown_container).getVisibility());
		assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void withoutAnAdvertGoesStraightOn() throws Exception {
		// Removing the welcome entry from the stub's seed data leaves the server without an advert
		// for this test only.
		StubServer.seed.remove("welcome");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = Screens.nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(View.GONE, splash.findViewById(R.id.countdown_container).getVisibility());
	}
}
