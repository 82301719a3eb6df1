/*
 * Logs in against the stub and drives the account's album from the detail screen. The album label
 * shows the image count, opening the album passes the sale id, and the grid shows the images plus
 * an add cell. Adding a gallery picture uploads it and puts its URL first in the stored account,
 * while deleting asks for confirmation first. A failed or refused upload and a failed delete each
 * show a message and leave three cells. Finally a rebuilt detail screen and a second login are
 * checked against the stored images.
 */
package com.privadex.demonstration.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.Screens;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDetailActivityTest {

	@Before
	public void logIn() throws Exception {
		StubServer.start();
		LoginActivityTest.loggedIn();
	}

	@Test
	public void myDetailsOpenTheAlbumWhichAddsAndDeletesPictures() throws Exception {
		Activity detail = Robolectric.buildActivity(MyDetailActivity.class).setup().get();
		assertEquals("我的相册（2张）", ((TextView) detail.findViewById(R.id.tv_album)).getText().toString());
		detail.findViewById(R.id.tv_album).performClick();
		Intent albumIntent = Screens.nextStarted(detail);
		assertEquals("7", albumIntent.getStringExtra("saleId"));
		Activity album = Screens.open(albumIntent);
		GridView grid = (GridView) album.findViewById(R.id.gridv_album_manage);
		// The two stored images plus the trailing add cell make three.
		assertEquals(3, grid.getAdapter().getCount());

		// The last cell adds one from the gallery.
		shadowOf(grid).performItemClick(2);
		// Index 2 is the add cell; it opens a popup whose photo entry starts the picker.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = Screens.nextStarted(album);
		// A real PNG is written so that the returned URI points at decodable image data.
		File picture = new File(album.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returning the picker's own intent with RESULT_OK and the file URI imitates the gallery
		// handing back a choice.
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Screens.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Boolean.TRUE, StubServer.cameOverTls("/app/"));
		// The upload raises the stored count from two to three, and the new URL goes first.
		assertEquals(3, AccountDBTask.getAccount().getImages().size());
		String added = AccountDBTask.getAccount().getImages().get(0);
		assertEquals(true, added.startsWith("http://api.example/upload/head/"));

		// Deleting asks first.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.checkmark).performClick();
		// The checkmark on cell 1 does not delete at once; it opens this alert, and only its
		// positive button confirms.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定从相册中删除这张图片吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> AccountDBTask.getAccount().getImages().size() == 2);
		// After cell 1 is removed, the added image stays first and the remaining earlier image
		// moves up to index 1.
		assertEquals(added, AccountDBTask.getAccount().getImages().get(0));
		assertEquals("http://api.example/upload/head/7_2.jpg", AccountDBTask.getAccount().getImages().get(1));

		// Uploads the server fails or refuses add nothing and say so.
		String[] said = { "请求失败：404", "上传图片失败" };
		// Paired by index with said: with the null handler the app is expected to report 请求失败：404,
		// and the reply with code 1 must be reported as 上传图片失败.
		StubServer.Handler[] answers = { null, params -> "{\"code\":1,\"msg\":\"上传失败\"}" };
		for (int i = 0; i < said.length; i++) {
			String message = said[i];
			StubServer.on("/app/", answers[i]);
			shadowOf(grid).performItemClick(2);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
			shadowOf(album).receiveResult(Screens.nextStarted(album), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			Screens.idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
			// Whatever dialog the upload showed must also be dismissed when it fails.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(3, grid.getAdapter().getCount());
		}
		// So does a delete it fails.
		StubServer.on("/app/deleteSaleImage", null);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkmark).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> "删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, grid.getAdapter().getCount());

		// The details follow; so does the server's account.
		detail = Robolectric.buildActivity(MyDetailActivity.class).setup().get();
		assertEquals("我的相册（2张）", ((TextView) detail.findViewById(R.id.tv_album)).getText().toString());
		// Logging in again reloads the account, and the added image must still be first, which
		// shows the server kept it as well.
		LoginActivityTest.loggedIn();
		assertEquals(added, AccountDBTask.getAccount().getImages().get(0));
	}
}
