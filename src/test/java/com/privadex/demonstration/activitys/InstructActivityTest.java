/*
 * Tests the directive screens against StubServer, switching users with
 * WorkRecordActivityTest.logIn. A sender opens the list, writes a directive in
 * SendInstructActivity, ticks executors in AgreeMultPeoperActivity and sends it. Other users then
 * open the list and reply to the directive and to each other. The helpers chain screens by taking
 * each started intent, opening the activity it names and handing its result back with
 * receiveResult. ImageStore answers MediaStore image queries, so the picture picker lists files
 * written to a TemporaryFolder.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.adapters.InstructInnerAdapter;
import com.privadex.demonstration.adapters.UpdateImageAdapter;
import com.privadex.demonstration.bean.RepliesBean;
import com.privadex.demonstration.stub.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstructActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void logIn() throws Exception {
		StubServer.start();
		// Each test starts logged in as user 101.
		WorkRecordActivityTest.logIn("101", "王磊");
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static InstructActivity openDirectives() throws Exception {
		InstructActivity directives = Robolectric.buildActivity(InstructActivity.class).setup().get();
		// Loading counts as done in either case: the error layout is hidden because there are
		// directives, or it shows the empty message.
		Screens.idleUntil(() -> ((View) directives.findViewById(R.id.error_layout)).getVisibility() == View.GONE
				|| "暂无数据\n".equals(Screens.visibleText(directives.findViewById(R.id.error_layout))));
		return directives;
	}

	private static View card(Activity activity, int position) {
		// A null convertView builds the card afresh from the adapter's current data instead of
		// reusing an old row.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	/** Opens the form from the list, writes the content and picks the executors by their rows (-1: select all). */
	private static SendInstructActivity newDirective(InstructActivity directives, String content, int... rows) throws Exception {
		directives.findViewById(R.id.iv_header_second_action).performClick();
		// Screens.open builds the activity named by the intent that the header button started.
		SendInstructActivity form = Screens.open(Screens.nextStarted(directives));
		((EditText) form.findViewById(R.id.et_apply)).setText(content);
		form.findViewById(R.id.roundlinear_apply_peoper).performClick();
		Intent pick = Screens.nextStarted(form);
		AgreeMultPeoperActivity people = Screens.open(pick);
		ListView salesmen = (ListView) people.findViewById(R.id.listview_apply_peoper);
		// All four salesmen must be loaded before any row can be ticked.
		Screens.idleUntil(() -> salesmen.getAdapter().getCount() == 4);
		for (int row : rows) {
			// A negative row ticks the select-all box in the screen itself instead of a row's box.
			if (row < 0) {
				people.findViewById(R.id.chb_choose).performClick();
			} else {
				salesmen.getAdapter().getView(row, null, salesmen).findViewById(R.id.chb_choose).performClick();
			}
		}
		// Back finishes the picker. Its result is then handed to the form by hand, matched to the
		// pick intent that started it.
		people.findViewById(R.id.back).performClick();
		shadowOf(form).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
		return form;
	}

	/** Sends the form and hands its result back to the list, which reloads. */
	private static void send(InstructActivity directives, SendInstructActivity form, String answer) throws Exception {
		form.findViewById(R.id.bt_header_action).performClick();
		// Waits for the form to finish, then checks the toast it left behind.
		Screens.idleUntil(form::isFinishing);
		assertEquals(answer, ShadowToast.getTextOfLatestToast());
		// The list receives the form's result code with no data. The intent passed only names the
		// screen the result comes from.
		shadowOf(directives).receiveResult(new Intent(directives, SendInstructActivity.class), shadowOf(form).getResultCode(), null);
	}

	private static void reply(InstructActivity directives, View replyButton, String hint, String text) throws Exception {
		replyButton.performClick();
		EditText input = (EditText) directives.findViewById(R.id.input);
		// A visible emoji title shows that the reply bar has opened.
		assertEquals(View.VISIBLE, directives.findViewById(R.id.emoji_title).getVisibility());
		assertEquals(hint, input.getHint().toString());
		input.setText(text);
		directives.findViewById(R.id.send).performClick();
		// The answer empties the input (an earlier reply's toast may still be the latest).
		Screens.idleUntil(() -> input.getText().length() == 0 && "回复成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sendsADirectiveToTheChosenExecutorsWhoReplyToItAndToEachOther() throws Exception {
		InstructActivity directives = openDirectives();
		SendInstructActivity form = newDirective(directives, "周末开盘，请提前到岗", 1, 2);
		// Rows 1 and 2 were ticked, so the form counts two people.
		assertEquals("共选择2人", ((TextView) form.findViewById(R.id.tv_approver_peoper)).getText().toString());
		send(directives, form, "发送成功");
		// The count reaches 2 once the new directive has been loaded from the server.
		Screens.idleUntil(() -> list(directives).getAdapter().getCount() == 2);
		assertEquals("王磊\n刚刚\n执行人：李娜、张伟\n周末开盘，请提前到岗\n回复\n", Screens.visibleText(card(directives, 0)));

		// An executor sees it and replies; the sender answers that reply.
		WorkRecordActivityTest.logIn("102", "李娜");
		InstructActivity executor = openDirectives();
		View card = card(executor, 0);
		// Replying from the card's comment area gives the general hint. Replying to a reply gives
		// 回复: followed by that person's name.
		reply(executor, card.findViewById(R.id.relative_approve), "点击此处评论", "收到");
		// The same card view, built before the reply was sent, now shows the reply.
		assertTrue(Screens.visibleText(card).contains("李娜\n收到\n刚刚\n回复\n"));

		WorkRecordActivityTest.logIn("101", "王磊");
		InstructActivity sender = openDirectives();
		// vertical_list holds the card's replies, one child per reply.
		ViewGroup replies = (ViewGroup) card(sender, 0).findViewById(R.id.vertical_list);
		reply(sender, replies.getChildAt(0).findViewById(R.id.tv_reply), "回复:李娜", "辛苦了");
		String replied = "李娜\n收到\n刚刚\n回复\n王磊\n回复@李娜 辛苦了\n刚刚\n回复\n";
		assertTrue(Screens.visibleText(replies).endsWith(replied));
		// Reloaded from the server, the card shows the same two replies followed by the card's own
		// reply button.
		assertTrue(Screens.visibleText(card(openDirectives(), 0)).endsWith(replied + "回复\n"));

		// A reply to a reply, sent after a new directive came on top: it is a comment on the one now there.
		replies.getChildAt(1).findViewById(R.id.tv_reply).performClick();
		// This directive has a single executor, row 1.
		send(sender, newDirective(sender, "周一例会", 1), "发送成功");
		// The count grows by one for the second directive.
		Screens.idleUntil(() -> list(sender).getAdapter().getCount() == 3);
		EditText input = (EditText) sender.findViewById(R.id.input);
		// The hint still names the reply that was clicked before the new directive arrived.
		assertEquals("回复:王磊", input.getHint().toString());
		input.setText("好的");
		sender.findViewById(R.id.send).performClick();
		Screens.idleUntil(() -> input.getText().length() == 0 && "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// The comment lands under 周一例会, the card now at position 0, rather than under the first
		// directive.
		assertTrue(Screens.visibleText(card(sender, 0)).endsWith("周一例会\n王磊\n好的\n刚刚\n回复\n回复\n"));

		// Nobody else sees it.
		WorkRecordActivityTest.logIn("104", "李强");
		// User 104 was never picked as an executor and sent nothing, so the list shows the empty
		// message.
		assertEquals("暂无数据\n", Screens.visibleText(openDirectives().findViewById(R.id.error_layout)));
	}

	/** A reply to a reply that comes without content (as a like does) shows only whom it answers. */
	@Test
	public void aReplyWithoutContentShowsWhomItAnswers() throws Exception {
		// The adapter is given an opened list screen as its activity. The row is filled by hand,
		// so no server reply is involved.
		InstructInnerAdapter replies = new InstructInnerAdapter(openDirectives());
		RepliesBean like = new RepliesBean();
		like.setCommentName("李娜");
		like.setCreateTime(System.currentTimeMillis());
		// A reply id and a reply name are set but no content, so the row reads 回复@王磊 with nothing
		// after the space.
		like.setReplyId("1");
		like.setReplyName("王磊");
		replies.addItemData(like);
		assertEquals("李娜\n回复@王磊 \n刚刚\n回复\n", Screens.visibleText(replies.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()))));
	}

	@Test
	public void picksPicturesFromTheDeviceUploadsThemAndOpensThemFromTheDirective() throws Exception {
		// The decoded PNG bytes are written to each picture that should exist on disk.
		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4IScHRww4OQD1xwwxB+utmQAAAABJRU5ErkJggg==");
		// Registers ImageStore under MediaStore's authority, so queries for device images reach
		// it.
		Robolectric.setupContentProvider(ImageStore.class, MediaStore.AUTHORITY);
		for (String name : new String[] { "house.png", "garden.png", "gone.png" }) {
			File picture = new File(folder.getRoot(), name);
			// gone.png is recorded in the store but never written to disk, so the picker lists
			// only the other two.
			if (!name.equals("gone.png")) {
				Files.write(picture.toPath(), png);
			}
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, picture.getPath());
			// Each insert puts its path at the front of ImageStore's list, which ends as gone.png,
			// garden.png, house.png.
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}

		InstructActivity directives = openDirectives();
		SendInstructActivity form = newDirective(directives, "看看样板间", -1);
		// Select-all ticked all four salesmen.
		assertEquals("共选择4人", ((TextView) form.findViewById(R.id.tv_approver_peoper)).getText().toString());
		GridView grid = (GridView) form.findViewById(R.id.gv_apply_noScrollgridview);
		// Grid position 0, the only cell at this point, starts the picture picker.
		shadowOf(grid).performItemClick(0);
		Intent pick = Screens.nextStarted(form);
		Activity selector = Screens.open(pick);
		GridView pictures = (GridView) selector.findViewById(R.id.grid_image);
		// Two pictures are listed because gone.png has no file.
		assertEquals(2, pictures.getAdapter().getCount());
		// Item 1 is picked, then item 0. The header counts the 2 picks against a limit of 9.
		shadowOf(pictures).performItemClick(1);
		shadowOf(pictures).performItemClick(0);
		TextView done = (TextView) selector.findViewById(R.id.bt_header_action);
		assertEquals("完成(2/9)", done.getText().toString());
		done.performClick();
		shadowOf(form).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

		UpdateImageAdapter upload = (UpdateImageAdapter) grid.getAdapter();
		// Three cells: the two chosen pictures plus the add cell at the end.
		assertEquals(3, upload.getCount());
		// A picture cell starts no activity, while the add cell, now at position 2, starts the
		// picker again.
		shadowOf(grid).performItemClick(0);
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		shadowOf(grid).performItemClick(2);
		assertEquals(pick.getComponent(), Screens.nextStarted(form).getComponent());
		// The uploads run after the pictures come back, and two URLs mean both uploads have
		// finished.
		Screens.idleUntil(() -> upload.getImageUrls().size() == 2);
		List<String> urls = upload.getImageUrls();
		// The first uploaded URL names house.png, prefixed by a number and an underscore.
		assertTrue(urls.get(0).matches("http://api\\.example/upload/head/\\d+_house\\.png"));
		send(directives, form, "发送成功");
		Screens.idleUntil(() -> list(directives).getAdapter().getCount() == 2);

		ViewGroup shown = (ViewGroup) card(directives, 0).findViewById(R.id.linear_image);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// The card has room for at least three images. With two sent, the third slot stays
		// INVISIBLE.
		assertEquals(View.INVISIBLE, shown.getChildAt(2).getVisibility());
		// Clicking the second image opens the gallery at index 1 with both upload URLs.
		shown.getChildAt(1).performClick();
		Intent gallery = Screens.nextStarted(directives);
		assertEquals(1, gallery.getIntExtra("index", -1));
		assertEquals(urls, gallery.getStringArrayListExtra("imgPath"));
		Activity viewer = Screens.open(gallery);
		// The viewer opens on page 1 and labels it 2/2, counting from one.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_gallery)).getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_gallery_index)).getText().toString());
	}

	/** The device's image store as a test fills it: the paths inserted, the latest first. */
	public static class ImageStore extends ContentProvider {
		/**
		 * The latest path comes first because insert adds at index 0. query returns the rows in
		 * list order, whatever the projection, selection or sort order.
		 */
		private final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only the DATA value is kept. A row without it is stored as null, since getAsString
			// returns null for a missing key.
			paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
			// Returns the given URI itself, not a URI for the new row.
			return uri;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor has the single column DATA.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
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

	/** The ticks follow the list shown: a search starts with none ticked, and what is ticked then is returned. */
	@Test
	public void theExecutorsTickedFollowASearch() throws Exception {
		AgreeMultPeoperActivity people = Robolectric.buildActivity(AgreeMultPeoperActivity.class).setup().get();
		ListView salesmen = (ListView) people.findViewById(R.id.listview_apply_peoper);
		Screens.idleUntil(() -> salesmen.getAdapter().getCount() == 4);
		// Row 3 is ticked before the search.
		salesmen.getAdapter().getView(3, null, salesmen).findViewById(R.id.chb_choose).performClick();
		EditText search = (EditText) people.findViewById(R.id.et_search);
		search.setText("李");
		// The search is triggered through the editor's search action and narrows the list to two
		// rows.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.idleUntil(() -> salesmen.getAdapter().getCount() == 2);
		salesmen.getAdapter().getView(0, null, salesmen).findViewById(R.id.chb_choose).performClick();
		people.findViewById(R.id.back).performClick();
		// Only id 102 comes back, from the filtered row 0. The earlier tick on row 3 is not
		// included.
		assertEquals("[102]", shadowOf(people).getResultIntent().getStringArrayListExtra("id").toString());
	}

	@Test
	public void refusesAnEmptyReplyAndADirectiveWithoutContentOrExecutors() throws Exception {
		InstructActivity directives = openDirectives();
		// Empty content is refused first, even though an executor was picked.
		send(directives, newDirective(directives, "", 0), "指令内容不能为空");
		// No rows are passed, so the content is present but there are no executors.
		send(directives, newDirective(directives, "到售楼处开会"), "请选择执行人");
		send(directives, newDirective(directives, "到售楼处开会", 0), "发送成功");
		Screens.idleUntil(() -> list(directives).getAdapter().getCount() == 2);

		// The reply bar is opened and sent with nothing typed.
		card(directives, 0).findViewById(R.id.relative_approve).performClick();
		directives.findViewById(R.id.send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
	}
}
