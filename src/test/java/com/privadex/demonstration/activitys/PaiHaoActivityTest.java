/*
 * Tests the queue-number screen, whose setup waits for three layouts in the queue list from the
 * stub. Building, floor and layout are chosen in picker activities and the phone in its own
 * activity, and each result is handed back by hand. Queuing shows the number and starts the query
 * screen with the phone, and a rebuilt screen shows the layout's new count. Other tests cover
 * refusals for missing choices, a malformed phone and a second entry from the same phone.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaiHaoActivityTest {
	private PaiHaoActivity paiHao;

	@Before
	public void openQueueScreen() throws Exception {
		StubServer.start();
		paiHao = Robolectric.buildActivity(PaiHaoActivity.class).setup().get();
		// The adapter is checked for null first because the list has none until the data arrives.
		Screens.idleUntil(() -> queue(paiHao).getAdapter() != null && queue(paiHao).getAdapter().getCount() == 3);
	}

	private static ListView queue(Activity activity) {
		return (ListView) activity.findViewById(R.id.lv_paihao_queue);
	}

	/** Clicks the row, picks the choice at that index in the picker it opens and hands the result back. */
	private void choose(int row, int index) throws Exception {
		paiHao.findViewById(row).performClick();
		Activity picker = Screens.open(Screens.nextStarted(paiHao));
		ListView list = (ListView) picker.findViewById(R.id.list);
		shadowOf(list).performItemClick(index);
		// receiveResult needs a request intent; a new one naming PaiHaoChooseActivity is built
		// here, and the picker's result code and data go back with it.
		shadowOf(paiHao).receiveResult(new Intent(paiHao, PaiHaoChooseActivity.class), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private void enterPhone(String phone) throws Exception {
		paiHao.findViewById(R.id.rl_shouji).performClick();
		// Clicking queding confirms the typed phone; that activity's result then goes back through
		// receiveResult.
		Activity shouji = Screens.open(Screens.nextStarted(paiHao));
		((EditText) shouji.findViewById(R.id.et_paihao_shouji)).setText(phone);
		shouji.findViewById(R.id.queding).performClick();
		shadowOf(paiHao).receiveResult(new Intent(paiHao, PaiHaoShoujiAcitvity.class), shadowOf(shouji).getResultCode(),
				shadowOf(shouji).getResultIntent());
	}

	private String text(int id) {
		return ((TextView) paiHao.findViewById(id)).getText().toString();
	}

	@Test
	public void queuesForALayoutAndFindsTheEntryByPhone() throws Exception {
		// Index 1 in the building picker gives 2号楼 and index 0 in the layout picker gives C户型
		// 四室两厅, as the checks below confirm.
		choose(R.id.rl_loudong, 1);
		choose(R.id.rl_louceng, 0);
		choose(R.id.rl_huxing, 0);
		enterPhone("13800138000");
		assertEquals("2号楼", text(R.id.tv_loudong));
		assertEquals("C户型 四室两厅", text(R.id.tv_huxing));

		paiHao.findViewById(R.id.getInLine).performClick();
		// Queuing starts the query activity at once; the toast gives queue number 1, and the
		// intent carries the phone under mobile.
		Intent query = Screens.nextStarted(paiHao);
		assertEquals("排号成功，您的排号为1", ShadowToast.getTextOfLatestToast());
		assertEquals("13800138000", query.getStringExtra("mobile"));

		Activity queryScreen = Screens.open(query);
		ListView mine = (ListView) queryScreen.findViewById(R.id.lv_mypaihao);
		Screens.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		String row = Screens.visibleText(mine.getAdapter().getView(0, null, mine));
		// The row's lines are the number, then the building, floor and layout, then a final 1.
		assertEquals("1\n2号楼 5层 C户型 四室两厅\n1\n", row);

		// The queue count of that layout follows.
		paiHao = Robolectric.buildActivity(PaiHaoActivity.class).setup().get();
		Screens.idleUntil(() -> queue(paiHao).getAdapter() != null
				&& Screens.visibleText(queue(paiHao).getAdapter().getView(2, null, queue(paiHao))).equals("C户型 四室两厅\n1位\n"));
	}

	@Test
	public void refusesWhatIsMissingOrMalformed() throws Exception {
		// The floor picker needs a building first, so this click only shows a toast and starts
		// nothing.
		paiHao.findViewById(R.id.rl_louceng).performClick();
		assertEquals("请先选择意向楼栋", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(paiHao).getNextStartedActivity());

		paiHao.findViewById(R.id.getInLine).performClick();
		assertEquals("您还有信息没填完", ShadowToast.getTextOfLatestToast());

		paiHao.findViewById(R.id.rl_shouji).performClick();
		Activity shouji = Screens.open(Screens.nextStarted(paiHao));
		((EditText) shouji.findViewById(R.id.et_paihao_shouji)).setText("1380013");
		shouji.findViewById(R.id.queding).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// With a malformed phone, the entry screen stays open.
		assertEquals(false, shouji.isFinishing());
	}

	@Test
	public void theSamePhoneCannotQueueTwiceForALayout() throws Exception {
		choose(R.id.rl_loudong, 0);
		choose(R.id.rl_louceng, 2);
		choose(R.id.rl_huxing, 1);
		enterPhone("13900139000");
		paiHao.findViewById(R.id.getInLine).performClick();
		// Takes the query intent from the first queue so that assertNull later sees only what the
		// second click started.
		Screens.nextStarted(paiHao);

		paiHao.findViewById(R.id.getInLine).performClick();
		// A second entry for the same phone and layout is refused with a toast, and no screen
		// starts.
		Screens.idleUntil(() -> "该手机号已排过此户型".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(paiHao).getNextStartedActivity());
	}
}
