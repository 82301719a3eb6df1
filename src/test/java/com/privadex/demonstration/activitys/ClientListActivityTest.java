/*
 * Tests the customer list as salesperson 张伟. It checks pages of ten, load-more by scrolling to row
 * 9, pull to refresh, the two tabs, sorting by class, search, and opening a detail or a new
 * customer. It also checks that an answer for a tab already left, or a failed page, does not
 * disturb what is shown. The older ClientListFragment screen is covered as well. logIn and names
 * are static so other tests can reuse them, and each test starts the stub server and waits for the
 * first page.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.Client;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.fragment.ClientListFragment;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientListActivityTest {
	private ClientListActivity list;

	/** Logs in the seeded salesperson 张伟 (id 1) as the login does. */
	static void logIn(String position) {
		UserBean user = new UserBean();
		user.setId("1");
		user.setName("张伟");
		user.setPosition(position);
		// The user is saved to the account database and also set on the application, as the login
		// does.
		AccountDBTask.saveUserBean(user);
		MyApplication.getInstance().setUserBean(user);
	}

	/** The names the list shows, in order. */
	static List<String> names(ListView listView) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Reads the Client items from the adapter, not from rendered rows.
			names.add(((Client) listView.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Before
	public void openList() throws Exception {
		StubServer.start();
		logIn("置业顾问");
		list = Robolectric.buildActivity(ClientListActivity.class).setup().get();
		Screens.idleUntil(() -> clients().getAdapter().getCount() > 0);
	}

	private ListView clients() {
		return (ListView) list.findViewById(R.id.clientList);
	}

	private void click(int id, final String first) throws Exception {
		list.findViewById(id).performClick();
		// The list may briefly show the old order, so the wait checks the first name as well as
		// the count.
		Screens.idleUntil(() -> clients().getAdapter().getCount() > 0 && names(clients()).get(0).equals(first));
	}

	@Test
	public void showsPagesTabsSortsSearchesAndOpensCustomers() throws Exception {
		// Page 1 holds ten customers, newest first.
		assertEquals("[朱琳, 马超, 孙悦, 徐刚, 吴敏, 周杰, 黄丽, 赵磊, 杨帆, 陈静]", names(clients()).toString());
		assertEquals("朱琳\n意向\n2026-10-12登记\n最近跟进 11月06日10:00\n",
				Screens.visibleText(clients().getAdapter().getView(0, null, clients())));

		// Scrolling to the last row of page 1 loads page 2, which has 2 more rows: 12 in all.
		clients().smoothScrollToPosition(9);
		Screens.idleUntil(() -> clients().getAdapter().getCount() == 12);
		assertEquals("[刘洋, 王芳]", names(clients()).subList(10, 12).toString());

		// Pull to refresh: the first page again.
		Screens.pullToRefresh(list.findViewById(R.id.refresh));
		// A refresh drops the extra page, leaving 10.
		Screens.idleUntil(() -> clients().getAdapter().getCount() == 10);

		// After a load-more the other tab still starts at its first page.
		clients().smoothScrollToPosition(9);
		Screens.idleUntil(() -> clients().getAdapter().getCount() == 12);

		// The other tab holds only 高峰 and 何静.
		click(R.id.tv_option_right, "高峰");
		assertEquals("[高峰, 何静]", names(clients()).toString());
		click(R.id.tv_option_left, "朱琳");

		click(R.id.clientClass, "陈静");// 客户等级 C first
		click(R.id.clientClass, "王芳");// then A first
		EditText search = (EditText) list.findViewById(R.id.et_search);
		search.setText("杨");
		((ViewGroup) search.getParent()).getChildAt(1).performClick();// 搜索
		Screens.idleUntil(() -> names(clients()).toString().equals("[杨帆]"));

		shadowOf(clients()).performItemClick(0);
		Intent detail = Screens.nextStarted(list);
		assertEquals(ClientDetailActivity.class.getName(), detail.getComponent().getClassName());
		// 杨帆 has id 4.
		assertEquals(4, detail.getLongExtra("id", 0));
		list.findViewById(R.id.iv_header_action).performClick();
		assertEquals(NewClientActivity.class.getName(), Screens.nextStarted(list).getComponent().getClassName());
	}

	/** A saved customer brings the list back to its first page, unfiltered, after a load-more and after a search. */
	@Test
	public void comingBackFromASavedCustomerShowsTheFirstPageAgain() throws Exception {
		clients().smoothScrollToPosition(9);
		Screens.idleUntil(() -> clients().getAdapter().getCount() == 12);
		comeBackFromANewCustomer();

		EditText search = (EditText) list.findViewById(R.id.et_search);
		search.setText("杨");
		((ViewGroup) search.getParent()).getChildAt(1).performClick();// 搜索
		Screens.idleUntil(() -> names(clients()).toString().equals("[杨帆]"));
		comeBackFromANewCustomer();
		// Coming back also clears the search text.
		assertEquals("", ((EditText) list.findViewById(R.id.et_search)).getText().toString());
	}

	private void comeBackFromANewCustomer() throws Exception {
		list.findViewById(R.id.iv_header_action).performClick();
		// An RESULT_OK without data is enough to make the list reload.
		shadowOf(list).receiveResult(Screens.nextStarted(list), Activity.RESULT_OK, null);
		// The reload shows page 1 again: 10 rows with 朱琳 first.
		Screens.idleUntil(() -> clients().getAdapter().getCount() == 10 && names(clients()).get(0).equals("朱琳"));
	}

	/** A tab left before its answer came: its answer shows nowhere, and a row tapped meanwhile is the one shown. */
	@Test
	public void theTabLeftBeforeItsAnswerCameDoesNotFillTheOther() throws Exception {
		List<String> shown = new ArrayList<String>();
		// Records every set of names the adapter ever shows, so a brief appearance of the other
		// tab's rows is still caught.
		clients().getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown.addAll(names(clients()));
			}
		});
		list.findViewById(R.id.tv_option_right).performClick();
		shadowOf(clients()).performItemClick(0);
		// The tap comes before the tab's answer arrives, so it still opens 朱琳, id 12.
		assertEquals(12, shadowOf(list).getNextStartedActivity().getLongExtra("id", 0));// 朱琳, still shown
		list.findViewById(R.id.tv_option_left).performClick();
		// Waits until Volley's queue has answered, so the late answer for the right tab has
		// arrived.
		Screens.idleUntilAnswered(VolleySingleton.getInstance(list).getRequestQueue());
		assertFalse(shown.contains("高峰"));
		assertEquals("朱琳", names(clients()).get(0));
	}

	/** A load-more the server fails is loaded by the next one. */
	@Test
	public void aFailedLoadMoreIsLoadedByTheNext() throws Exception {
		// Registers null for /app/custList, so the page request fails and the list toasts 加载失败.
		StubServer.on("/app/custList", null);
		clients().smoothScrollToPosition(9);
		Screens.idleUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.reset();
		clients().setSelection(0);
		// Going back to the top first lets the next scroll to row 9 ask for the page again.
		Screens.idleUntil(() -> clients().getFirstVisiblePosition() == 0);
		clients().smoothScrollToPosition(9);
		Screens.idleUntil(() -> clients().getAdapter().getCount() == 12);
		// Page 2 arrives whole after the failure.
		assertEquals("[刘洋, 王芳]", names(clients()).subList(10, 12).toString());
	}

	@Test
	public void theOlderListScreenLoadsTooWhileShowingProgress() throws Exception {
		// ClientListFragment is built as an activity.
		ClientListFragment older = Robolectric.buildActivity(ClientListFragment.class).setup().get();
		ListView clients = (ListView) older.findViewById(R.id.clientList);
		Screens.idleUntil(() -> clients.getAdapter() != null && names(clients).contains("朱琳"));
		// Customers of another salesperson are not listed.
		assertFalse(names(clients).contains("郑强"));// 李娜's
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在加载", shadowOf(progress).getMessage());
		// The progress dialog carries its message but is dismissed once the list has loaded.
		assertFalse(progress.isShowing());

		// 公共客户 tapped before the first answer came: each tab still shows its own customers.
		ClientListFragment quick;
		// Holding StubServer's lock keeps the first answer back, so the tab switch happens while
		// it is still on its way.
		synchronized (StubServer.class) {// the server answers nothing till then
			quick = Robolectric.buildActivity(ClientListFragment.class).setup().get();
			quick.findViewById(R.id.tv_option_right).performClick();
		}
		ListView quickClients = (ListView) quick.findViewById(R.id.clientList);
		Screens.idleUntil(() -> quickClients.getAdapter() != null && names(quickClients).contains("高峰"));
		quick.findViewById(R.id.tv_option_left).performClick();
		// Switching back brings the first tab's own customers.
		Screens.idleUntil(() -> names(quickClients).contains("朱琳"));
	}
}
