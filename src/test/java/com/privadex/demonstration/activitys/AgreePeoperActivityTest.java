/*
 * Checks the approver picker while logged in as salesperson 101. The picker first lists four
 * salespeople from the stub server. A search for 李 narrows the list to two. Tapping a row finishes
 * the screen with that salesperson as its result. Each test starts the stub server and logs in
 * again in @Before, so it begins as the same user.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreePeoperActivityTest {
	@Before
	public void logIn() throws Exception {
		StubServer.start();
		// Uses the shared login helper from WorkRecordActivityTest, which takes the user id and
		// then the name.
		WorkRecordActivityTest.logIn("101", "王磊");
	}

	@Test
	public void searchesTheSalespeopleAndReturnsTheApproverTapped() throws Exception {
		AgreePeoperActivity people = Robolectric.buildActivity(AgreePeoperActivity.class).setup().get();
		ListView list = (ListView) people.findViewById(R.id.listview_apply_peoper);
		// The adapter fills only after the stub answers, so the test waits until it holds all four
		// salespeople.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals(View.GONE, people.findViewById(R.id.relative_choose).getVisibility());

		EditText search = (EditText) people.findViewById(R.id.et_search);
		search.requestFocus();
		// Focusing the search field hides rl_header before anything is typed.
		assertEquals(View.GONE, people.findViewById(R.id.rl_header).getVisibility());
		search.setText("李");
		// Setting the text alone does not search; the IME search action sends the query.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Two of the four names contain 李.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, people.findViewById(R.id.rl_header).getVisibility());
		// A rendered row shows name, position, then the SMS and call labels, each on its own line.
		assertEquals("李强\n置业顾问\n短信\n电话\n", Screens.visibleText(list.getAdapter().getView(1, null, list)));

		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
		// The picked salesperson comes back as a serializable SalesmanBean under the
		// "salesmanBean" extra.
		SalesmanBean approver = (SalesmanBean) shadowOf(people).getResultIntent().getSerializableExtra("salesmanBean");
		assertEquals("104", approver.getId());
		assertEquals("李强", approver.getName());
	}
}
