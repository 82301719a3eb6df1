package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.adapters.UpdateImageAdapter;
import com.privadex.demonstration.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RepairComplainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	private static RepairComplainActivity open(int page) {
		return Robolectric.buildActivity(RepairComplainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RepairComplainActivity.class).putExtra("select_fragment", page)).setup().get();
	}

	private static void send(Activity form, String content, String answer) throws Exception {
		((EditText) form.findViewById(R.id.et_feedback)).setText(content);
		form.findViewById(R.id.bt_commit).performClick();
		Screens.idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the grid's add cell, hands a picture back as the picker does and waits for its upload. */
	private UpdateImageAdapter pickAPicture(Activity form, String name) throws Exception {
		File picture = folder.newFile(name);
		Files.write(picture.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4IScHRww4OQD1xwwxB+utmQAAAABJRU5ErkJggg=="));
		GridView grid = (GridView) form.findViewById(R.id.feedback_noScrollgridview);
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
		Intent pick = shadowOf(form).getNextStartedActivity();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getPath());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		UpdateImageAdapter pictures = (UpdateImageAdapter) grid.getAdapter();
		Screens.idleUntil(() -> pictures.getImageUrls().size() == pictures.getCount() - 1);
		return pictures;
	}

	@Test
	public void sendsARepairWithAPicture() throws Exception {
		RepairComplainActivity repair = open(1);
		assertEquals("物业报修", ((TextView) repair.findViewById(R.id.tv_header_title)).getText().toString());
		UpdateImageAdapter pictures = pickAPicture(repair, "leak.png");

		repair.findViewById(R.id.ckb_common).performClick();
		send(repair, "3号楼楼道灯坏了", "报修已提交，附图1张");
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/saveRepairComplain"));
		assertEquals("", ((EditText) repair.findViewById(R.id.et_feedback)).getText().toString());
		assertEquals(1, pictures.getCount());
		pickAPicture(repair, "door.png"); // the next repair starts without the sent picture
		assertEquals(2, pictures.getCount());
	}

	@Test
	public void sendsComplaintsSuggestionsAndPraiseButNotEmptyOnes() throws Exception {
		RepairComplainActivity complain = open(2);
		UpdateImageAdapter pictures = pickAPicture(complain, "noise.png");
		send(complain, "", "请填写内容");
		assertEquals(2, pictures.getCount()); // a refused complaint keeps its picture
		send(complain, "夜里装修太吵", "投诉已提交，附图1张");
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/saveRepairComplain"));
		complain.findViewById(R.id.ckb_suggest).performClick();
		send(complain, "多装几个路灯", "建议已提交");
		pickAPicture(complain, "lamp.png");
		assertEquals(2, pictures.getCount());

		RepairComplainActivity praise = open(3);
		assertEquals("表扬物业", ((TextView) praise.findViewById(R.id.tv_header_title)).getText().toString());
		send(praise, "保安很负责", "感谢您的表扬");
	}
}
