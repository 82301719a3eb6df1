/*
 * Exercises RepairComplainActivity, whose select_fragment extra picks the repair page (1), the
 * complaint and suggestion page (2) or the praise page (3). A picture is added by clicking the
 * last cell of the picture grid, then answering the started intent with a file path under
 * select_result. The adapter counts each picture plus that last cell, and getImageUrls holds the
 * URLs of uploaded pictures. The tests send a repair with a picture and retry uploads that failed.
 * They also send a complaint, a suggestion and praise, and check that a complaint with empty
 * content is refused.
 */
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
	/**
	 * A new folder for each test holds the picked picture files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Builds the form with page as select_fragment; 1 and 3 give the headers checked below.
	 */
	private static RepairComplainActivity open(int page) {
		return Robolectric.buildActivity(RepairComplainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RepairComplainActivity.class).putExtra("select_fragment", page)).setup().get();
	}

	/**
	 * Types the content, submits, and hands idleUntil the expected toast, since the answer comes
	 * after the request.
	 */
	private static void send(Activity form, String content, String answer) throws Exception {
		((EditText) form.findViewById(R.id.et_feedback)).setText(content);
		form.findViewById(R.id.bt_commit).performClick();
		Screens.idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks one more picture through the grid's last cell. */
	private void pick(Activity form, GridView grid) throws Exception {
		File picture = folder.newFile();
		// Writes fixed Base64-decoded bytes to the new file, so each pick has real content to
		// upload.
		Files.write(picture.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4IScHRww4OQD1xwwxB+utmQAAAABJRU5ErkJggg=="));
		// The last cell, at getCount() - 1, is the one that opens the picker.
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
		Intent pick = shadowOf(form).getNextStartedActivity();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getPath());
		// Answers the picker's intent with RESULT_OK and a one-item select_result list holding the
		// new file's path.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
	}

	/** Picks a picture as {@link #pick} does and waits for its upload. */
	private UpdateImageAdapter pickAPicture(Activity form) throws Exception {
		GridView grid = (GridView) form.findViewById(R.id.feedback_noScrollgridview);
		pick(form, grid);
		UpdateImageAdapter pictures = (UpdateImageAdapter) grid.getAdapter();
		// The count includes the add cell, so the upload is done once the URLs are one fewer than
		// the count: one picture gives 1 URL against a count of 2.
		Screens.idleUntil(() -> pictures.getImageUrls().size() == pictures.getCount() - 1);
		return pictures;
	}

	@Test
	public void sendsARepairWithAPicture() throws Exception {
		RepairComplainActivity repair = open(1);
		assertEquals("物业报修", ((TextView) repair.findViewById(R.id.tv_header_title)).getText().toString());
		UpdateImageAdapter pictures = pickAPicture(repair);

		repair.findViewById(R.id.ckb_common).performClick();
		send(repair, "3号楼楼道灯坏了", "报修已提交，附图1张");
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/saveRepairComplain"));
		// A sent repair clears the text and leaves only the add cell, hence a count of 1.
		assertEquals("", ((EditText) repair.findViewById(R.id.et_feedback)).getText().toString());
		assertEquals(1, pictures.getCount());
		pickAPicture(repair); // the next repair starts without the sent picture
		assertEquals(2, pictures.getCount());
	}

	/** A picture the server fails, refuses or answers nothing for is said so, and goes again with the next one picked. */
	@Test
	public void aPictureNotTakenGoesAgainWithTheNext() throws Exception {
		RepairComplainActivity repair = open(1);
		GridView grid = (GridView) repair.findViewById(R.id.feedback_noScrollgridview);
		// Three failing answers for the upload route. For null the route's handler is set to null.
		// The other two return an error body and an empty body, and both show the same error
		// toast.
		String[] answers = { null, "{\"code\":1,\"msg\":\"上传失败\"}", "" };
		for (int i = 0; i < answers.length; i++) {
			String answer = answers[i];
			int uploads = i + 1;// the pictures not taken go again
			StubServer.on("/app/multiUploadImage", answer == null ? null : params -> answer);
			pick(repair, grid);
			// Toasts are reset at the end of each round, so round i expects i + 1 of them; in the
			// third round, three pictures are still pending and each gives a toast.
			Screens.idleUntil(() -> ShadowToast.shownToastCount() == uploads);
			assertEquals("提交时发生错误，请稍后再试", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		// With the stub reset, the fourth pick ends with four URLs, which counts the three earlier
		// pictures too.
		StubServer.reset();
		pick(repair, grid);
		Screens.idleUntil(() -> ((UpdateImageAdapter) grid.getAdapter()).getImageUrls().size() == 4);
	}

	@Test
	public void sendsComplaintsSuggestionsAndPraiseButNotEmptyOnes() throws Exception {
		RepairComplainActivity complain = open(2);
		UpdateImageAdapter pictures = pickAPicture(complain);
		send(complain, "", "请填写内容");
		assertEquals(2, pictures.getCount()); // a refused complaint keeps its picture
		// The toast reports how many pictures went with the complaint, here one.
		send(complain, "夜里装修太吵", "投诉已提交，附图1张");
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/saveRepairComplain"));
		complain.findViewById(R.id.ckb_suggest).performClick();
		// The suggestion's toast has no picture count, since the complaint already took the only
		// picture.
		send(complain, "多装几个路灯", "建议已提交");
		pickAPicture(complain);
		// pictures is the same adapter object as before, so 2 means the one new picture plus the
		// add cell, with none left from the complaint.
		assertEquals(2, pictures.getCount());

		// Praise is page 3, built as a separate activity from its own intent.
		RepairComplainActivity praise = open(3);
		assertEquals("表扬物业", ((TextView) praise.findViewById(R.id.tv_header_title)).getText().toString());
		send(praise, "保安很负责", "感谢您的表扬");
	}
}
