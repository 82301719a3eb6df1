package com.privadex.demonstration;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
		// The stub servers go up before the splash is built, so any request it makes on creation
		// is answered by them.
		StubServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = Screens.nextStarted(splash);
		System.out.println("SplashActivity went to " + next.getComponent().getClassName());
		// The screen the splash started. Its requests answer asynchronously, hence the wait below.
		final android.app.Activity main = Screens.open(next);
		// The Home tab has its content when the index answer set the price and the quotes came.
		Screens.idleUntil(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) main.findViewById(R.id.tv_price)).length() > 0
						&& ((ListView) main.findViewById(R.id.lv_gupiao)).getAdapter() != null;
			}
		});
		System.out.println("=== " + main.getClass().getSimpleName() + " shows ===");
		// Prints all visible text under the window's decor view, so the output covers the whole
		// screen.
		System.out.print(Screens.visibleText(main.getWindow().getDecorView()));
	}
}
