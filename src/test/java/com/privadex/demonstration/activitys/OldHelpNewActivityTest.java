/*
 * Follows an event from the event list into its details and through sign-up. The list shows two
 * events, and the details page shows the existing sign-ups and a row of avatars. A sign-up sent
 * from its own screen must appear first on the details page once that page is paused and resumed,
 * and one more avatar must appear.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.widget.CircularImageViewHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OldHelpNewActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Waits for at least one row because the sign-ups load from the stub asynchronously.
	 */
	private static ListView signUps(Activity details) throws Exception {
		ListView list = (ListView) details.findViewById(R.id.lv_signup);
		Screens.idleUntil(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Counts CircularImageViewHome views depth-first; for a view that is not a ViewGroup, the
	 * instanceof check in the loop condition ends the loop at once.
	 */
	private static int avatars(View view) {
		int n = view instanceof CircularImageViewHome ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += avatars(((ViewGroup) view).getChildAt(i));
		}
		return n;
	}

	@Test
	public void opensAnEventAndSignsUp() throws Exception {
		OldHelpNewActivity events = Robolectric.buildActivity(OldHelpNewActivity.class).setup().get();
		ListView list = (ListView) events.findViewById(R.id.list_view);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("业主篮球赛\n2016-06-18\n小区篮球场\n", Screens.visibleText(list.getAdapter().getView(0, null, list)));

		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(events).getNextStartedActivity();
		// The controller is kept so the details screen can be paused and resumed later.
		ActivityController<ActionDetails> shown = Robolectric.buildActivity(ActionDetails.class, open).setup();
		Activity details = shown.get();
		assertEquals("业主篮球赛", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		ListView signed = signUps(details);
		assertEquals(1, avatars(details.findViewById(R.id.rv_avater)));
		// The regex strips the row's last line, so the check compares only the masked name and the
		// sign-up count.
		assertEquals("张**\n已报名, 报名人数2人\n", Screens.visibleText(signed.getAdapter().getView(0, null, signed)).replaceAll("\n[^\n]*\n$", "\n"));

		details.findViewById(R.id.bt_signup).performClick();
		Activity signUp = Screens.open(shadowOf(details).getNextStartedActivity());
		assertEquals("业主篮球赛", ((TextView) signUp.findViewById(R.id.tv_action_title)).getText().toString());
		((EditText) signUp.findViewById(R.id.edt_name)).setText("王五");
		((EditText) signUp.findViewById(R.id.edt_count)).setText("4");
		((EditText) signUp.findViewById(R.id.edt_phone)).setText("13500135000");
		signUp.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(signUp::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		// Back on the details page, the list shows the new sign-up.
		shown.pause().resume();
		ListView again = signUps(details);
		assertEquals(2, again.getAdapter().getCount());
		assertEquals(2, avatars(details.findViewById(R.id.rv_avater)));
		// The new sign-up for 王五 appears first, with the name masked as 王** and the four people
		// entered.
		assertEquals("王**\n已报名, 报名人数4人\n", Screens.visibleText(again.getAdapter().getView(0, null, again)).replaceAll("\n[^\n]*\n$", "\n"));
	}
}
