/*
 * Drives the main screen's Me tab through Robolectric, with a stub server and a logged-in account
 * set up before each test. The first test checks the salesperson header and that each entry starts
 * the expected screen, with the URL, title, flag or request code that screen needs. The second
 * test opens the share dialog and checks the WeChat share that the social stub records. The third
 * test checks that the publications screen still holds one child after a rotation.
 */
package com.privadex.demonstration.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.activitys.ApproverActivity;
import com.privadex.demonstration.activitys.BoundRoomActivity;
import com.privadex.demonstration.activitys.ClientListActivity;
import com.privadex.demonstration.activitys.ContactActivity;
import com.privadex.demonstration.activitys.InstructActivity;
import com.privadex.demonstration.activitys.LoginActivityTest;
import com.privadex.demonstration.activitys.MainActivity;
import com.privadex.demonstration.activitys.Market_Activity;
import com.privadex.demonstration.activitys.MyDetailActivity;
import com.privadex.demonstration.activitys.MyPublishActivity;
import com.privadex.demonstration.activitys.SettingActivity;
import com.privadex.demonstration.activitys.VisitActivity;
import com.privadex.demonstration.activitys.WorkRecordActivity;
import com.privadex.demonstration.activitys.browser.BrowserNewsActivity;
import com.privadex.demonstration.stub.StubServer;
import com.privadex.demonstration.widget.ShareDialog;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
	private MainActivity main;

	@Before
	public void openTheMeTab() throws Exception {
		StubServer.start();
		LoginActivityTest.loggedIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		Screens.idleUntil(() -> main.findViewById(R.id.tv_me_title) != null);
	}

	@Test
	public void showsTheSalespersonAndOpensEachEntry() throws Exception {
		assertEquals("王晓明", ((TextView) main.findViewById(R.id.tv_me_title)).getText().toString());
		assertNotNull(((ImageView) main.findViewById(R.id.iv_me_portrait)).getDrawable());

		// Each row pairs a clickable view id with the activity class its click must start. The
		// loop compares class names, so each click is checked against the activity started next.
		Object[][] entries = { { R.id.iv_me_setting, SettingActivity.class }, { R.id.iv_me_portrait, MyDetailActivity.class },
				{ R.id.relative_approve, ApproverActivity.class }, { R.id.relative_zhilin, InstructActivity.class },
				{ R.id.relative_attendance, WorkRecordActivity.class }, { R.id.relative_clients, ClientListActivity.class },
				{ R.id.ll_me_contact, ContactActivity.class }, { R.id.ll_me_function1, Market_Activity.class } };
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			assertEquals(((Class<?>) entry[1]).getName(), Screens.nextStarted(main).getComponent().getClassName());
		}

		// Each row holds the report key, the field name and the page title for one report entry.
		// The row at index i belongs to the view id at the same index in ids, so the two arrays
		// must stay in step.
		String[][] reports = { { "c_cust_area", "custArea", "客户区域" }, { "c_cust_source", "custSource", "客户来源" },
				{ "c_cust_purpose", "custPurpose", "客户需求" }, { "c_cust_status", "custStatus", "客户状态" },
				{ "c_deal_report", "dealReport", "客户成交" } };
		int[] ids = { R.id.ll_me_function3, R.id.ll_me_function4, R.id.ll_me_function5, R.id.ll_me_function7, R.id.ll_me_function8 };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent page = Screens.nextStarted(main);
			assertEquals(BrowserNewsActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("http://cloud.demo-property.example/report/report/9/" + reports[i][0] + "/7/" + reports[i][1] + "/1",
					page.getStringExtra("browser_url"));
			assertEquals(reports[i][2], page.getStringExtra("title"));
		}

		int[] statistics = { R.id.ll_me_function2, R.id.ll_me_function6 }; // 到访统计, 成交统计
		// flag 1 clicks ll_me_function2 and flag 2 clicks ll_me_function6. The lookup default is
		// 0, so a missing flag extra fails the check.
		for (int flag = 1; flag <= 2; flag++) {
			main.findViewById(statistics[flag - 1]).performClick();
			Intent visits = Screens.nextStarted(main);
			assertEquals(VisitActivity.class.getName(), visits.getComponent().getClassName());
			assertEquals(flag, visits.getIntExtra("flag", 0));
		}

		main.findViewById(R.id.ll_me_bound).performClick();
		IntentForResult bound = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BoundRoomActivity.class.getName(), bound.intent.getComponent().getClassName());
		// Masking keeps only the low 16 bits of the request code. For example, 0x20001 becomes 1.
		assertEquals(1, bound.requestCode & 0xffff); // BOUNDHOUSE; the fragment's index sits above it
	}

	@Test
	public void sharesTheInvitationLink() throws Exception {
		main.findViewById(R.id.img_share).performClick();
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_weixin).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The test reads only the last recorded share, so entries left by earlier shares do not
		// change the outcome.
		List<String> shared = UMServiceFactory.getUMSocialService("com.umeng.share").shared;
		assertEquals("WEIXIN http://cloud.demo-property.example/mobile/invite/7/1/1", shared.get(shared.size() - 1));
	}

	@Test
	public void myPublicationsShowOneMeAfterARotation() throws Exception {
		ActivityController<MyPublishActivity> publish = Robolectric.buildActivity(MyPublishActivity.class).setup();
		// recreate() destroys the activity and builds it again, as a configuration change would.
		// The count then shows whether recreation left a second child in rl_my_publish.
		publish.recreate();
		assertEquals(1, ((ViewGroup) publish.get().findViewById(R.id.rl_my_publish)).getChildCount());
	}
}
