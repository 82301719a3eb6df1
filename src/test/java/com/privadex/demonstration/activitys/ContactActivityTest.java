/*
 * Drives the dial pad and contact list of ContactActivity under Robolectric. Keys are pressed by
 * matching button text, the intent that the call button starts is inspected, and the call log list
 * is read back as text. One test registers PhoneBook under the contacts authority before building
 * the activity, so the contact list has two known rows. Another recreates the activity to check
 * that the dial pad and contact list are not stacked twice.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/**
	 * Each character of keys is compared with the text of every button in every keypad row, and
	 * each button that matches is clicked. A character with no matching button is skipped without
	 * error. Every keypad child must be a ViewGroup and every row child a Button, or the casts
	 * throw.
	 */
	private static void press(ContactActivity contacts, String keys) {
		ViewGroup keypad = (ViewGroup) contacts.findViewById(R.id.ll_keypad);
		for (char key : keys.toCharArray()) {
			for (int i = 0; i < keypad.getChildCount(); i++) {
				ViewGroup row = (ViewGroup) keypad.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					if (((Button) row.getChildAt(j)).getText().toString().equals(String.valueOf(key))) {
						row.getChildAt(j).performClick();
					}
				}
			}
		}
	}

	/** The call log's rows (earlier tests' calls may share the second, so the order is not asserted). */
	private static String callLog(ContactActivity contacts) {
		ListView log = (ListView) contacts.findViewById(R.id.lv_calllog);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < log.getCount(); i++) {
			// Each row is built fresh through the adapter with no recycled view, so the text comes
			// from the adapter's data and not from what the list has laid out.
			rows.append(Screens.visibleText(log.getAdapter().getView(i, null, log)));
		}
		return rows.toString();
	}

	@Test
	public void dialsTheTypedNumberAndKeepsItInTheCallLog() throws Exception {
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		// With nothing typed, the call button answers with a toast asking for a number.
		contacts.findViewById(R.id.bt_call).performClick();
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());

		// Typing 1100 and then pressing delete once removes the last digit and leaves 110, which
		// the tel: URI and the log row then show.
		press(contacts, "1100");
		contacts.findViewById(R.id.bt_delete).performClick();
		contacts.findViewById(R.id.bt_call).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// is checked only once.
		Intent call = Shadows.shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:110", call.getDataString());
		// A typed number that belongs to no contact appears in the log with the number on both of
		// its text lines.
		assertTrue(callLog(contacts).contains("110\n110\n"));
	}

	@Test
	public void dialsANumberFromTheContactList() throws Exception {
		// Registered before the activity is built, so any query the activity makes against the
		// contacts authority reaches PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contacts.findViewById(R.id.tv_option_right).performClick();
		ListView list = (ListView) contacts.findViewById(R.id.lv_contact);
		// Position 1 is the second row PhoneBook returns, shown as its name and then its number.
		assertEquals("物业服务中心\n0571-88886666\n", Screens.visibleText(list.getAdapter().getView(1, null, list)));

		Shadows.shadowOf(list).performItemClick(1);
		assertEquals("tel:0571-88886666", Shadows.shadowOf(contacts).getNextStartedActivity().getDataString());
		// Switching back to the dial pad and idling the main looper lets queued work run before
		// the log is read. The call made from the list then appears under the contact's name.
		contacts.findViewById(R.id.tv_option_left).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(callLog(contacts).contains("物业服务中心\n0571-88886666\n"));
	}

	@Test
	public void aTurnedScreenKeepsOneDialPadAndOneContactList() throws Exception {
		// recreate() destroys and rebuilds the activity, as a screen rotation does. fl_contact
		// must still hold exactly two children, so the rebuild adds no second dial pad or contact
		// list on top of the restored ones.
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().recreate().get();
		assertEquals(2, ((ViewGroup) contacts.findViewById(R.id.fl_contact)).getChildCount());
		contacts.findViewById(R.id.tv_option_right).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Once the contact list is chosen and the looper is idle, the keypad is no longer shown.
		assertFalse(contacts.findViewById(R.id.ll_keypad).isShown());
	}

	/** The phone's contacts as the test has them. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor takes whatever projection the caller asks for, and selection and sort
			// order are ignored. Every row has three values in a fixed order (id, name, number),
			// so a projection of any other length makes addRow throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "王磊", "13800000101" });
			cursor.addRow(new Object[] { 2, "物业服务中心", "0571-88886666" });
			return cursor;
		}

		/**
		 * The other operations change nothing and report nothing found; the tests only query this
		 * provider.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
