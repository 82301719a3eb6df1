/*
 * Toggles message notification switches on SettingMessageActivity and rebuilds the activity to
 * check that each state is read back. shown tests whether a view is VISIBLE. icon returns the
 * drawable resource an ImageView was created from, and fuxuan01 and fuxuan02 are the two icons a
 * switch row shows.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.easemob.applib.controller.HXSDKHelper;
import com.privadex.demonstration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingMessageActivityTest {

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int icon(Activity activity, int id) {
		// Robolectric's drawable shadow records the resource id the drawable was loaded from,
		// which lets icons be compared by resource.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachSwitchShowsAndKeepsItsState() {
		Activity settings = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		assertEquals(true, shown(settings, R.id.iv_audioHint_open));
		assertEquals(R.drawable.fuxuan01, icon(settings, R.id.iv_chatNotification));

		// Two clicks: sound goes from open to closed, and chat notifications go from fuxuan01 to
		// fuxuan02.
		settings.findViewById(R.id.rl_audioHint).performClick();
		settings.findViewById(R.id.rl_chatNotification).performClick();
		assertEquals(true, shown(settings, R.id.iv_audioHint_close));
		assertEquals(false, shown(settings, R.id.iv_audioHint_open));
		assertEquals(R.drawable.fuxuan02, icon(settings, R.id.iv_chatNotification));

		// A new instance reads saved state, so both changes must persist, while vibration and
		// group notifications keep their untouched states.
		settings = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		assertEquals(true, shown(settings, R.id.iv_audioHint_close));
		assertEquals(true, shown(settings, R.id.iv_vibrationHint_open));
		assertEquals(R.drawable.fuxuan02, icon(settings, R.id.iv_chatNotification));
		assertEquals(R.drawable.fuxuan01, icon(settings, R.id.iv_groupNotification));
		// Turning sound off is also saved in the chat SDK helper's model, which now reports false.
		assertEquals(false, HXSDKHelper.getInstance().getModel().getSettingMsgSound());

		// Notifications off hides the options; on again turns sound and vibration back on.
		settings.findViewById(R.id.rl_messageNotification).performClick();
		// Rebuilt after one click, so the hidden ll_notifyOptions and the closed icon come from
		// saved state, not from the old views.
		settings = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		assertEquals(true, shown(settings, R.id.iv_messageNotification_close));
		assertEquals(false, shown(settings, R.id.ll_notifyOptions));
		// Turning notifications back on shows the options again and restores sound to open, even
		// though sound was switched off above.
		settings.findViewById(R.id.rl_messageNotification).performClick();
		assertEquals(true, shown(settings, R.id.ll_notifyOptions));
		assertEquals(true, shown(settings, R.id.iv_audioHint_open));
	}
}
