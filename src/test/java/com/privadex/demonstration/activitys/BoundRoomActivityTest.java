/*
 * Tests binding a user to a room. The test opens the screen as a given user id and picks a
 * building and then a room from lists that appear inside the same activity. It confirms the choice
 * in an alert dialog, then enters a phone number and commits. It covers the success result, the
 * validation toasts, and a room already bound by another user.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoundRoomActivityTest {
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	private static BoundRoomActivity openAs(String userId) {
		// Only the id is set on a fresh UserBean. The binding screen reads this user from
		// MyApplication.
		UserBean user = new UserBean();
		user.setId(userId);
		MyApplication.getInstance().setUserBean(user);
		return Robolectric.buildActivity(BoundRoomActivity.class).setup().get();
	}

	/** Picks the building, then the room at that place of the expanded unit list, and confirms it. */
	private static void pickRoom(Activity bound, int building, int room) throws Exception {
		bound.findViewById(R.id.tv_room).performClick();
		// The building list appears only after the stub answers. The wait is for the view itself
		// to exist, not for its adapter.
		Screens.idleUntil(() -> bound.findViewById(R.id.lv_building) != null);
		shadowOf((ListView) bound.findViewById(R.id.lv_building)).performItemClick(building);
		Screens.idleUntil(() -> bound.findViewById(R.id.elv_unit) != null);
		shadowOf((ListView) bound.findViewById(R.id.elv_unit)).performItemClick(room);
		// Tapping a room opens a confirmation dialog. Its positive button accepts the choice.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The phone field appears only once a room is confirmed.
		Screens.idleUntil(() -> bound.findViewById(R.id.et_phone) != null);
	}

	private static void commit(Activity bound, String phone) {
		((EditText) bound.findViewById(R.id.et_phone)).setText(phone);
		bound.findViewById(R.id.bt_commit).performClick();
	}

	@Test
	public void bindsThePickedRoom() throws Exception {
		BoundRoomActivity bound = openAs("5");
		// Building 0 and row 2 give 1栋 1单元 102, as asserted next.
		pickRoom(bound, 0, 2);
		assertEquals("1栋 1单元 102", ((TextView) bound.findViewById(R.id.tv_room)).getText().toString());

		commit(bound, "13800138000");
		Screens.idleUntil(bound::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(bound).getResultCode());
		// The result carries the bound house number as a long under "houseNo".
		assertEquals(1102L, shadowOf(bound).getResultIntent().getLongExtra("houseNo", 0));
	}

	@Test
	public void refusesWithoutARoomOrAPhoneAndARoomBoundByAnother() throws Exception {
		BoundRoomActivity bound = openAs("5");
		commit(bound, "13800138000");
		// Committing before a room is chosen is refused first, whatever the phone.
		assertEquals("请先选择房号", ShadowToast.getTextOfLatestToast());

		pickRoom(bound, 1, 1);
		// A 7-digit number is refused, while the 11-digit one below is accepted.
		commit(bound, "1380013");
		assertEquals("您的手机号格式不正确", ShadowToast.getTextOfLatestToast());
		commit(bound, "13800138000");
		// The first owner's bind must finish before user 6 tries the same room.
		Screens.idleUntil(bound::isFinishing);

		BoundRoomActivity other = openAs("6");
		pickRoom(other, 1, 1);
		commit(other, "13900139000");
		Screens.idleUntil(() -> "该房号已被其他业主绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, other.isFinishing());
	}
}
