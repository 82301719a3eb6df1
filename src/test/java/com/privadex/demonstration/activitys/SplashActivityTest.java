package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void showsTheAdvertThenOpensTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.idleUntil(() -> splash.findViewById(R.id.countdown_container).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_welcome).getVisibility());
		assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

		Intent next = Screens.nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", ((TextView) splash.findViewById(R.id.countdown)).getText().toString());
	}

	@Test
	public void withoutAnAdvertGoesStraightOn() throws Exception {
		StubServer.seed.remove("welcome");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = Screens.nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(View.GONE, splash.findViewById(R.id.countdown_container).getVisibility());
	}
}
