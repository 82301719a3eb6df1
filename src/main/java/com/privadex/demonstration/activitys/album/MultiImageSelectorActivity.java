/*
 * Lets the user pick up to a given number of images from the device's media store, shown newest
 * first in a grid. Taps toggle paths in mSelected, which keeps the pick order and drives both the
 * checkboxes and the done button's count. Done returns that list as the result, even when it is
 * empty.
 */
package com.privadex.demonstration.activitys.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 从本机图库选择图片：最多max_select_count张(默认9)，完成时以select_result返回所选图片的路径
 */
public class MultiImageSelectorActivity extends Activity {
	private final ArrayList<String> mImages = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMaxCount;
	private Button btnDone;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_selector);
		// Callers can lower or raise the cap; 9 applies when the extra is absent.
		mMaxCount = getIntent().getIntExtra("max_select_count", 9);
		((TextView) findViewById(R.id.tv_header_title)).setText("图片");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnDone = (Button) findViewById(R.id.bt_header_action);
		btnDone.setVisibility(View.VISIBLE);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", mSelected));
				finish();
			}
		});
		// Fills mImages before the adapter is created, on the UI thread, so the grid starts
		// complete.
		loadImages();

		GridView grid = (GridView) findViewById(R.id.grid_image);
		mAdapter = new ImageAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mImages.get(position);
				// With a cap of 9 and 9 picked, tapping a new image only shows a warning, while
				// tapping a picked one drops the count to 8.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() >= mMaxCount) {
					ToastUtil.showToast(MultiImageSelectorActivity.this, "最多只能选择" + mMaxCount + "张图片");
				} else {
					mSelected.add(path);
				}
				// The whole grid is redrawn so recycled cells show the new check state.
				mAdapter.notifyDataSetChanged();
				showCount();
			}
		});
		showCount();
	}

	/** 图库中的图片，新的在前 */
	private void loadImages() {
		// Only the file path column is read, ordered by date added, descending.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty and the grid blank.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows without a path, or whose file is gone, are skipped, so every listed path names
			// a file that existed at load time.
			if (path != null && new File(path).exists()) {
				mImages.add(path);
			}
		}
		cursor.close();
	}

	private void showCount() {
		// For example, three of nine picked reads "完成(3/9)".
		btnDone.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_select_image, parent, false);
			}
			// The check state is set on every bind, since a recycled row keeps the previous row's
			// box.
			String path = mImages.get(position);
			Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into((ImageView) convertView.findViewById(R.id.iv_image));
			((CheckBox) convertView.findViewById(R.id.chb_selected)).setChecked(mSelected.contains(path));
			return convertView;
		}
	}
}
