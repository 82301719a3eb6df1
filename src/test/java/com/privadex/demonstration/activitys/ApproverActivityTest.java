/*
 * Drives the application-and-approval flow across several users logged in one after another,
 * against the stub server. From the approvals list a form is opened, an approver is picked through
 * AgreePeoperActivity, and the form is sent. Its result is then handed back to the list so it
 * reloads. The helpers must run in this order: open the list and wait for its row count, open the
 * form, choose an approver, then send. The form finishes only after the server answers. Further
 * tests cover paging with refresh and a form sent without content.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApproverActivityTest {
	@Before
	public void logIn() throws Exception {
		StubServer.start();
		WorkRecordActivityTest.logIn("101", "王磊");
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	/**
	 * The count includes the footer row. So 1 means no application yet, and 16 means a first page
	 * of 15 cards.
	 */
	private static ApproverActivity openApprovals(int count) throws Exception {
		ApproverActivity approvals = Robolectric.buildActivity(ApproverActivity.class).setup().get();
		Screens.idleUntil(() -> list(approvals).getAdapter().getCount() == count);
		return approvals;
	}

	private static View card(Activity activity) {
		// Renders position 0. The assertions show this is the newest application.
		return list(activity).getAdapter().getView(0, null, list(activity));
	}

	/**
	 * Robolectric does not pass a finished activity's result back on its own. The helper therefore
	 * opens the picker, taps the row and feeds the picker's result code and intent into the form
	 * with receiveResult. Row 1 gives 李娜 and row 2 gives 张伟.
	 */
	private static void chooseApprover(ApplyActivity form, int row) throws Exception {
		form.findViewById(R.id.roundlinear_apply_peoper).performClick();
		Intent pick = Screens.nextStarted(form);
		Activity people = Screens.open(pick);
		ListView salesmen = (ListView) people.findViewById(R.id.listview_apply_peoper);
		Screens.idleUntil(() -> salesmen.getAdapter().getCount() == 4);
		shadowOf(salesmen).performItemClick(row);
		shadowOf(form).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
	}

	/**
	 * Waiting for isFinishing means the server has answered. The form's result code, with no data,
	 * is then passed back to the list, and the list reloads on it.
	 */
	private static void send(ApproverActivity approvals, ApplyActivity form, String answer) throws Exception {
		form.findViewById(R.id.bt_header_action).performClick();
		Screens.idleUntil(form::isFinishing);
		assertEquals(answer, ShadowToast.getTextOfLatestToast());
		shadowOf(approvals).receiveResult(new Intent(approvals, ApplyActivity.class), shadowOf(form).getResultCode(), null);
	}

	/** The approver taps 审批, picks agree or disagree in the dialog and gets the form for it. */
	private static ApplyActivity answer(ApproverActivity approvals, int option) throws Exception {
		// relative_approve is shown only on a card the logged-in user still has to answer.
		View card = card(approvals);
		assertEquals(View.VISIBLE, card.findViewById(R.id.relative_approve).getVisibility());
		card.findViewById(R.id.relative_approve).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// option is the id of the agree or disagree button inside the dialog.
		dialog.findViewById(option).performClick();
		return Screens.open(Screens.nextStarted(approvals));
	}

	@Test
	public void anApplicationGoesFromApproverToApproverAndTheListShowsItsTrail() throws Exception {
		// Only the footer: no application exists yet.
		ApproverActivity approvals = openApprovals(1);
		approvals.findViewById(R.id.iv_header_second_action).performClick();
		ApplyActivity form = Screens.open(Screens.nextStarted(approvals));
		((EditText) form.findViewById(R.id.et_apply)).setText("申请周一调休");
		form.findViewById(R.id.bt_header_action).performClick();
		// Sending without an approver only toasts, and the form stays open.
		assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
		chooseApprover(form, 1);
		assertEquals("李娜", ((TextView) form.findViewById(R.id.tv_approver_peoper)).getText().toString());
		send(approvals, form, "提交成功");
		// One card plus the footer.
		Screens.idleUntil(() -> list(approvals).getAdapter().getCount() == 2);
		assertEquals("王磊\n刚刚\n状态：\n审核中\n待李娜审批\n申请周一调休\n", Screens.visibleText(card(approvals)));

		// The chosen approver logs in and sees the same application.
		WorkRecordActivityTest.logIn("102", "李娜");
		ApproverActivity first = openApprovals(2);
		ApplyActivity agree = answer(first, R.id.btn_agree);
		assertEquals("同意", ((EditText) agree.findViewById(R.id.et_apply)).getText().toString());
		// An agreeing answer is prefilled with 同意 and asks for the next approver.
		assertEquals("下一批审批人", ((TextView) agree.findViewById(R.id.tv_approver_peoper)).getText().toString());
		chooseApprover(agree, 2);
		send(first, agree, "审批成功");
		Screens.idleUntil(() -> Screens.visibleText(card(first)).contains("待张伟审批"));
		// After answering, the approve button is gone from her card.
		assertEquals(View.GONE, card(first).findViewById(R.id.relative_approve).getVisibility());

		WorkRecordActivityTest.logIn("103", "张伟");
		ApproverActivity second = openApprovals(2);
		ApplyActivity refuse = answer(second, R.id.btn_no_agree);
		// Disagreeing hides the approver picker, so no one else is asked.
		assertEquals(View.GONE, refuse.findViewById(R.id.roundlinear_apply_peoper).getVisibility());
		((EditText) refuse.findViewById(R.id.et_apply)).setText("不同意，周一有开盘");
		send(second, refuse, "审批成功");
		Screens.idleUntil(() -> Screens.visibleText(card(second)).contains("审批未通过"));
		// The trail holds one record per answer. An agreement names the next approver after @, as
		// in 同意@张伟.
		assertEquals("王磊\n刚刚\n状态：\n不同意\n审批未通过\n申请周一调休\n审批记录\n李娜 : 同意@张伟\n刚刚 同意\n张伟 : 不同意，周一有开盘\n刚刚 不同意\n",
				Screens.visibleText(card(second)));
	}

	/** 17 applications: page 2 after the first 15, and a pull to refresh reads page 1 again. */
	@Test
	public void loadsTheNextPageAndRefreshesFromTheFirst() throws Exception {
		// Each of the 17 applications goes to row 1, 李娜, so she sees all of them.
		ApproverActivity sender = openApprovals(1);
		for (int i = 0; i < 17; i++) {
			sender.findViewById(R.id.iv_header_second_action).performClick();
			ApplyActivity form = Screens.open(Screens.nextStarted(sender));
			((EditText) form.findViewById(R.id.et_apply)).setText("申请" + i);
			chooseApprover(form, 1);
			send(sender, form, "提交成功");
		}
		ApproverActivity approvals = openApprovals(16);// 15 cards and the footer
		list(approvals).setSelection(15);// the list ends its scroll at the footer
		shadowOf(Looper.getMainLooper()).idle();
		// The test calls onScrollStateChanged itself with SCROLL_STATE_IDLE while the footer is
		// selected. That is the call that asks for the next page.
		approvals.onScrollStateChanged(list(approvals), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 15 + 2 cards + footer = 18.
		Screens.idleUntil(() -> list(approvals).getAdapter().getCount() == 18);
		list(approvals).setSelection(0);// back at the top, pulled down
		shadowOf(Looper.getMainLooper()).idle();
		Screens.pullToRefresh(approvals.findViewById(R.id.swiperefreshlayout));
		// Refresh reads page 1 again: 15 cards plus the footer.
		Screens.idleUntil(() -> list(approvals).getAdapter().getCount() == 16);
		// The newest card comes first, so the top of page 1 is 申请16, the last one sent.
		assertTrue(Screens.visibleText(card(approvals)).contains("申请16"));
	}

	@Test
	public void refusesAnApplicationWithoutContent() throws Exception {
		ApproverActivity approvals = openApprovals(1);
		approvals.findViewById(R.id.iv_header_second_action).performClick();
		ApplyActivity form = Screens.open(Screens.nextStarted(approvals));
		chooseApprover(form, 1);
		form.findViewById(R.id.bt_header_action).performClick();
		// With an approver chosen but no text, the form is refused with its own toast.
		assertEquals("请填写审批内容", ShadowToast.getTextOfLatestToast());
	}
}
