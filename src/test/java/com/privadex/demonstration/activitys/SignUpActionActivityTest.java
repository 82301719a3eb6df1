/*
 * Drives the event sign-up screen against the stub server. Each test starts the server, opens the
 * screen and waits until the latest event's title has loaded. It then fills the name, head-count
 * and phone fields and presses the header action. One test signs up twice with the same phone and
 * expects the second attempt to be refused. One checks the validation toast for each missing or
 * malformed field, and one checks that replacing a selection in the name field keeps the text
 * around it.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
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
public class SignUpActionActivityTest {
	private SignUpActionActivity signUp;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		// Runs after the server has started, so the screen's request for the latest event has
		// something to answer it.
		openTheLatestEvent();
	}

	private void openTheLatestEvent() throws Exception {
		signUp = Robolectric.buildActivity(SignUpActionActivity.class).setup().get();
		// The title appearing marks that the event has loaded; sending before then would have no
		// event to sign up for.
		Screens.idleUntil(() -> text(R.id.tv_action_title).equals("亲子烘焙课"));
	}

	private String text(int id) {
		return ((TextView) signUp.findViewById(id)).getText().toString();
	}

	private void send(String name, String count, String phone) {
		((EditText) signUp.findViewById(R.id.edt_name)).setText(name);
		((EditText) signUp.findViewById(R.id.edt_count)).setText(count);
		((EditText) signUp.findViewById(R.id.edt_phone)).setText(phone);
		// All three fields are set before each click, so every call submits a whole form and a
		// test can vary one field at a time.
		signUp.findViewById(R.id.bt_header_action).performClick();
	}

	@Test
	public void signsUpForTheLatestEventOncePerPhone() throws Exception {
		send("李四", "3", "13700137000");
		Screens.idleUntil(signUp::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		// A fresh screen is needed because the successful sign-up finished the first one.
		openTheLatestEvent();
		send("李四", "1", "13700137000");
		Screens.idleUntil(signUp::isFinishing);
		assertEquals("该手机号已报名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesAnIncompleteForm() {
		// Each assertion reads only the latest toast, so every malformed form is checked right
		// after its own send; the last assertion shows the form stays open throughout.
		send("李四", "2", "");
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		send("李四", "2", "1370013");
		assertEquals("请输入正确的手机格式", ShadowToast.getTextOfLatestToast());
		send("", "2", "13700137000");
		assertEquals("请输入您的名字", ShadowToast.getTextOfLatestToast());
		send("李四", "", "13700137000");
		assertEquals("请输入参加人数 ", ShadowToast.getTextOfLatestToast());
		assertEquals(false, signUp.isFinishing());
	}

	@Test
	public void takesANamePastedOverItsEnd() {
		EditText name = (EditText) signUp.findViewById(R.id.edt_name);
		name.setText("张三丰");
		name.setSelection(1, 3);
		name.getText().replace(1, 3, "小明"); // as a paste over the selection does
		assertEquals("张小明", name.getText().toString());
	}
}
