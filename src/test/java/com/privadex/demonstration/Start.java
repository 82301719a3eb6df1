package com.privadex.demonstration;

import android.content.Intent;

import com.privadex.demonstration.activitys.SplashActivity;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stub servers, launches the launcher activity as the host does,
 * follows it until the app rests on its main screen and prints what that screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = Screens.nextStarted(splash);
		System.out.println("SplashActivity went to " + next.getComponent().getClassName());
		android.app.Activity main = Screens.open(next);
		Screens.idleUntil(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		});
		System.out.println("=== " + main.getClass().getSimpleName() + " shows ===");
		System.out.print(Screens.visibleText(main.getWindow().getDecorView()));
	}
}
