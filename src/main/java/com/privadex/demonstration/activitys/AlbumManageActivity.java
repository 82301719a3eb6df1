/*
 * Shows the logged-in user's photo album in a grid, where the cell after the last image adds a new
 * photo from the camera or the gallery. The chosen image is scaled down into a new file, then
 * MyAsyn uploads it as Base64 in the background. A successful upload puts the returned url at the
 * front of list, and updateSaleImg posts the whole list with saleId. When that post succeeds,
 * handler refreshes the grid, writes the list to AccountDBTask and reloads the user bean into
 * MyApplication. The fields theLarge, compressedPath and imgUrl carry each step's output to the
 * next one.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.AlbumManageAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.HttpMethod;
import com.privadex.demonstration.http.MyRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.Base64;
import com.privadex.demonstration.utils.DialogHelper;
import com.privadex.demonstration.utils.FileUtils;
import com.privadex.demonstration.utils.MyException;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.utils.Util;
import com.privadex.demonstration.widget.CustomPoPup;
import com.privadex.demonstration.widget.WaitDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册管理
 * 
 */
public class AlbumManageActivity extends Activity implements View.OnClickListener {

	private GridView mGridView;
	private AlbumManageActivity instance;
	/**
	 * Shared by the adapter, the upload task and updateSaleImg; new urls are inserted into it in
	 * place.
	 */
	private List<String> list;
	private AlbumManageAdapter mAdapter;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	public static final int RESULT_LOAD_IMAGE = 1;// 图库照片
	public static final int TAKE_PICTURE = 0;
	public static final int CUT_PHOTO_REQUEST_CODE = 2;
	public static final int CHOOSE_ALBUM = 2;// 图库返回
	private CustomPoPup morePopWindow;
	private Uri photoUri;
	/**
	 * theLarge is the original image path, compressedPath its scaled copy, imgUrl the url the
	 * server returns; they are set in that order.
	 */
	private String theLarge, compressedPath, imgUrl;
	/**
	 * Kept so onBackPressed can cancel an upload that is still running.
	 */
	private MyAsyn myasyn;
	private String saleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_manage);
		instance = this;
		Log.i("TAG", instance.getComponentName() + " on Create");
		initHead();
		// getData must run before initView, because the adapter is built from list.
		getData();
		initView();
	}

	private void initHead() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_header_title)).setText("相册管理");
	}

	private void getData() {
		saleId = getIntent().getStringExtra("saleId");// 销售顾问id
		list = MyApplication.getInstance().getUserBean().getImages();
		// A null or empty album is replaced by a new empty list, so the adapter and later inserts
		// have a list to work on.
		if (list == null || list.size() < 1) {
			list = new ArrayList<String>();
			ToastUtil.showToast(instance, "相册为空");
		}
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridv_album_manage);
		mAdapter = new AlbumManageAdapter(instance, list);
		mGridView.setAdapter(mAdapter);
		// 设置GV监听
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell sits at position list.size(); with 3 images only position 3 opens
				// the picker, and with none only position 0 does. Taps on image cells do nothing
				// here.
				if (list != null && list.size() > 0) {
					if (position == list.size()) {
						addImg(view);
					}
				} else {
					if (position == 0) {
						addImg(view);
					}
				}
			}
		});
	}

	/**
	 * 添加照片
	 * 
	 * @param view
	 */
	protected void addImg(View view) {
		popSelecetWindow(view);
	}

	/**
	 * 选择照片弹窗
	 * 
	 * @param view
	 */
	private void popSelecetWindow(View view) {
		morePopWindow = new CustomPoPup(instance, "拍照", "从相册中选取");
		morePopWindow.setMenuSelectedListener(new CustomPoPup.OnMenuSelectedListener() {

			@Override
			public void onSelected(int RowIndex) {
				// Row 0 opens the camera and row 1 the gallery; the popup is dismissed after
				// either.
				if (RowIndex == 0) {
					// 拍照
					photo();
					morePopWindow.dismiss();
				} else if (RowIndex == 1) {
					// 从图库选择
					chooseFromAlbum();
					morePopWindow.dismiss();
				}
			}

		});
		morePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void photo() {
		String savePath;
		// 判断SD卡是否存在
		String status = Environment.getExternalStorageState();
		// Photos are saved only when external storage is mounted; otherwise savePath stays empty
		// and a toast is shown instead.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yunduo/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			savePath = "";
		}

		if (StringUtils.isEmpty(savePath)) {
			ToastUtil.showToast(instance, "无法保存照片，请检查SD卡是否挂载");
		} else {
			// 照片命名
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String fileName = "yunduo_" + timeStamp + ".jpg";
			// 照片的绝对路径
			theLarge = savePath + fileName;
			File out = new File(savePath, fileName);
			photoUri = Uri.fromFile(out);
			// 启动照片应用
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera app write the full image to photoUri, which is why the
			// camera result reads photoUri instead of the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, TAKE_PICTURE);
		}
	}

	/**
	 * 从图库选择图片
	 */
	private void chooseFromAlbum() {
		// Below KitKat a GET_CONTENT chooser is used; from KitKat on, images are picked from
		// MediaStore. Both report back under RESULT_LOAD_IMAGE.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), RESULT_LOAD_IMAGE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), RESULT_LOAD_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		// Cancelled or failed picks are ignored; both accepted branches resolve a file path,
		// compress it on the UI thread and start the upload.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PICTURE) {// 拍照
				// The path comes from the photoUri saved in photo(), not from imageReturnIntent.
				theLarge = Util.getImagePath(photoUri, instance);
				compressedPath = getCompressedImg(theLarge);
				myasyn = new MyAsyn(instance);
				myasyn.execute();
			} else if (requestCode == RESULT_LOAD_IMAGE) {
				Uri selectedImageUri = imageReturnIntent.getData();
				// MEDIA GALLERY
				Log.i("TAG", "gallery img path :" + Util.getImagePath(selectedImageUri, instance));
				theLarge = Util.getImagePath(selectedImageUri, instance);
				compressedPath = getCompressedImg(theLarge);
				myasyn = new MyAsyn(instance);
				myasyn.execute();
			}
		}
	}

	/**
	 * 压缩图片
	 * 
	 * @param imgPath
	 * @return
	 */
	private String getCompressedImg(String imgPath) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// The first decode only reads the image size into bmOptions; the sample size for a 480 by
		// 800 target is then computed, and the second decode loads the reduced bitmap, e.g. a
		// sample size of 2 halves width and height.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, bmOptions);
		bmOptions.inSampleSize = Util.calculateInSampleSize(bmOptions, 480, 800);
		bmOptions.inJustDecodeBounds = false;
		Bitmap bitmap = Util.getBitmapByPath(imgPath, bmOptions); // load the bitmap from its path
		// The scaled copy is named after the current milliseconds, and the path that saveBitmap
		// returns becomes compressedPath.
		String fileName = String.valueOf(System.currentTimeMillis());
		return FileUtils.saveBitmap(bitmap, fileName);
	}

	/**
	 * 更新销售顾问相册图片
	 */
	private void updateSaleImg() {
		String url = "http://api.example/app/deleteSaleImage";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("saleId", saleId);
		// Sends the whole list, with the new url at index 0, for the saleId taken from the intent.
		map.put("images", list);
		// 封装参数，发送请求
		CustomStringRequest cRequest = new CustomStringRequest(Request.Method.POST, url, map, getListener(), getErrorListener());
		VolleySingleton.getInstance(instance).addToRequestQueue(cRequest);
	}

	/**
	 * 更新销售顾问资料成功响应
	 * 
	 * @return
	 */
	private Response.Listener<String> getListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("TAG", "custom response" + response);

				JSONObject jsonObject = JSONObject.parseObject(response);

				// Only code 0 triggers the handler; other codes end silently. The message carries
				// imgUrl, which handleMessage requires to be non-null.
				if (jsonObject.getIntValue("code") == 0) {

					Message msg = new Message();
					msg.what = 1;
					msg.obj = imgUrl;
					handler.sendMessage(msg);
					ToastUtil.showToast(instance, "上传成功");
				}
			}
		};
	}

	/**
	 * 更新相册失败响应
	 * 
	 * @return
	 */
	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("TAG", "onErrorResponse=" + error.getMessage());
				ToastUtil.showToast(instance, " 相册更新失败，请稍后再试");
			}
		};
	}

	public class MyAsyn extends AsyncTask<String, String, String> {

		private WaitDialog waitDialog;
		/**
		 * True from the start of doInBackground until onPostExecute or onCancelled; onBackPressed
		 * reads it.
		 */
		public boolean isExecuting = false;
		/**
		 * Keeps the upload exception so onCancelled, on the UI thread, can show its text.
		 */
		private MyException e;
		private Context mContext;

		private MyAsyn(Context context) {
			mContext = context;
		}

		@Override
		protected String doInBackground(String... params) {
			isExecuting = true;
			Map<String, Object> map = new HashMap<String, Object>();
			String result = null;
			try {
				// base64String is added only when theLarge is set, and it encodes the compressed
				// file, not the original; an encoding failure is only logged, and the upload
				// continues without it.
				if (theLarge != null) {
					map.put("base64String", Base64.encode(Util.Bitmap2Bytes(Util.getBitmapByPath(compressedPath))));
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			map.put("fileName", new Date().getTime() + ".jpg");
			map.put("folder", "head");
			try {
				result = MyRequest.getInstance().getRequestUpload(HttpMethod.Post, "", map);
			} catch (MyException e) {
				this.e = e;
				// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, which
				// reports the stored exception.
				this.cancel(true);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			// The null check covers a missing or unparsable result; only a code of 0 adds the
			// image.
			JSONObject jsonObject = JSONObject.parseObject(result);
			if (jsonObject != null && jsonObject.getIntValue("code") == 0) {// 上传成功才加入相册
				Log.i("TAG", "onPostExecute  result:" + result);
				imgUrl = jsonObject.getString("url");
				// Inserting at index 0 puts the newest image first, and updateSaleImg then sends
				// the whole list.
				list.add(0, imgUrl);
				// 执行updateSaleImg()，更新销售顾问相册
				updateSaleImg();
			} else {
				ToastUtil.showToast(instance, "上传图片失败");
			}
			isExecuting = false;
		}

		@Override
		protected void onPreExecute() {
			// 请稍候
			waitDialog = DialogHelper.getWaitDialog(instance, "正上传图片...");
			waitDialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (e != null) {
				Toast.makeText(mContext, e.getError(), Toast.LENGTH_SHORT).show();
			}
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			isExecuting = false;
		}
	}

	/**
	 * 更新相册图片
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, the main thread here; it saves list for
			// saleId in the database and reloads the account so the singleton's user bean matches.
			if (msg.obj != null) {
				mAdapter.notifyDataSetChanged();
				AccountDBTask.updateUserImages(saleId, list);
				// 更新application单例中的数据
				MyApplication.getInstance().setUserBean(AccountDBTask.getAccount());
			}

		};
	};

	@Override
	protected void onDestroy() {
		Log.i("TAG", instance.getComponentName() + " on Destroy");
		myasyn = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A running upload is cancelled on back press, which routes it to onCancelled to close the
		// wait dialog.
		if (myasyn != null && myasyn.isExecuting) {
			myasyn.cancel(true);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		}
	}
}
