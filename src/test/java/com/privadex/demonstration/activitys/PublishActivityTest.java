/*
 * Builds UserPublishActivity with a UserBean in the userInfo extra and checks that the window
 * shows the back label, the user's name and the user's sign. It then checks that the back icon
 * finishes the activity.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

	@Test
	public void aUsersPublicationsShowTheUserPassed() {
		UserBean user = new UserBean();
		user.setName("李娜");
		user.setSign("爱生活");
		// The cast picks the Parcelable overload of putExtra, so the bean travels as a Parcelable.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPublishActivity.class).putExtra("userInfo", (Parcelable) user);
		Activity publish = Robolectric.buildActivity(UserPublishActivity.class, intent).setup().get();
		assertEquals("返回\n李娜\n爱生活\n", Screens.visibleText(publish.getWindow().getDecorView()));
		publish.findViewById(R.id.iv_user_back).performClick();
		assertEquals(true, publish.isFinishing());
	}
}
