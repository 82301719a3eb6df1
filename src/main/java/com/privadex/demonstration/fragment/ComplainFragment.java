/*
 * Collects a complaint, suggestion or praise with optional images and posts it to the server. The
 * isBiaoyang argument decides the mode. Praise hides the type radio group and forces type 4 at
 * submit; otherwise the group sets type to 2 or 3. Tapping the grid cell after the last image
 * opens the multi-image picker, whose result is appended to imageList and handed to the adapter,
 * and the adapter's image URLs are what gets sent. A reply with code 0 clears the text, the
 * adapter and both path lists.
 */
package com.privadex.demonstration.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.album.MultiImageSelectorActivity;
import com.privadex.demonstration.adapters.UpdateImageAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.Bimp;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.Res;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.utils.Util;
import com.privadex.demonstration.widget.CustomPoPup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 投诉建议/表扬
 *
 */
public class ComplainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final int MAX_NUM = 9;
	public static final int REQUEST_IMAGE = 5;
	private EditText etInput;
	private GridView mGridView;
	private RadioGroup rogType;

	private UpdateImageAdapter adapter;
	private String theLarge;
	private CustomPoPup morePopWindow;

	private long id;
	private View view;
	private ArrayList<String> mSelectPath = new ArrayList<>();
	public ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Starts as complaint (2) until the radio group changes it; update overrides it with 4 in
	 * praise mode.
	 */
	private int type = 2;// 2代表投诉，3代表建议，4代表表扬
	private boolean isBiaoyang;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept in view because initLayout runs later, from onActivityCreated, and finds its
		// children through it.
		view = inflater.inflate(R.layout.fragment_complain, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Res.init(getActivity());
		initData();
		initLayout();
		rogType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only these two ids are handled; any other checked id leaves type unchanged.
				if (R.id.ckb_complain == checkedId) {
					type = 2;
				} else if (R.id.ckb_suggest == checkedId) {
					type = 3;
				}
			}
		});

	}

	private void initData() {
		// getArguments is used without a null check, so the fragment must be created with an
		// arguments Bundle. A missing key reads as false, which selects complaint/suggestion mode.
		isBiaoyang = getArguments().getBoolean("isBiaoyang");
	}

	private void initLayout() {
		etInput = (EditText) view.findViewById(R.id.et_feedback);
		mGridView = (GridView) view.findViewById(R.id.feedback_noScrollgridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		rogType = (RadioGroup) view.findViewById(R.id.rog_type);

		view.findViewById(R.id.bt_commit).setOnClickListener(this);

		adapter = new UpdateImageAdapter(getActivity());
		adapter.setShape(true);
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(this);

		if (isBiaoyang) {
			rogType.setVisibility(View.GONE);
			etInput.setHint("如果觉得物业不错，请鼓励一下他们");
		}

	}

	public void gridviewinit() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 only refreshes the grid from the adapter's current data.
		if (requestCode == 2) {
			gridviewinit();
		} else

		if (requestCode == 0) {
			// Builds a thumbnail for the theLarge path on a background thread, keeping decoding
			// off the UI thread; nothing happens when theLarge is empty.
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					if (bitmap == null && !StringUtils.isEmpty(theLarge)) {
						try {
							bitmap = Util.createImageThumbnail(getActivity(), theLarge, 800);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (bitmap != null) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = bitmap;
						}
					}
				}
			}.start();
		} else if (requestCode == REQUEST_IMAGE) {
			// Only a successful pick updates the paths; a cancelled picker leaves imageList and
			// the grid as they were.
			if (resultCode == getActivity().RESULT_OK) {
				mSelectPath = data.getStringArrayListExtra("select_result");
				StringBuilder sb = new StringBuilder();

				// 将选中图片路径组装成集合
				imageList.addAll(mSelectPath);
				// The adapter receives the whole accumulated list, not just this pick.
				adapter.addData(imageList);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter is null until initLayout has run in onActivityCreated, so the refresh is skipped
		// before then.
		if (adapter != null) {
			gridviewinit(); // 刷新当前页面的Gridview
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IhomeUtils.hideSoftKeyboard(etInput);
		// With 3 images, positions 0 to 2 are images and a tap at 3 opens the picker; taps on
		// images only hide the keyboard.
		if (imageList.size() == position) {
			intentMultiImageSelector();
		}
	}

	// 提交建议
	private void update() {

		// Praise mode overrides whatever the radio group chose.
		if (isBiaoyang) {
			type = 4;
		}
		String urlPath = "https://api.service.example/app/saveRepairComplain";
		Map<String, Object> map = new HashMap<String, Object>();
		String str = etInput.getText().toString().trim();
		map.put("content", str);
		map.put("type", type);
		// propertyId写死为9
		map.put("propertyId", MyApplication.PROPERTY_ID);
		// The images key is sent only when the adapter holds at least one URL.
		if (adapter.getImageUrls().size() > 0) {
			map.put("images", adapter.getImageUrls());
		}

		CustomStringRequest custom = new CustomStringRequest(Request.Method.POST, urlPath, map, getListener(),
				getErrorListener());
		VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(custom);
	}

	public Response.Listener<String> getListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("TAG", "loadMsgCode+response=" + response);
				Gson gson = new Gson();
				MsgBean message = gson.fromJson(response, MsgBean.class);
				// The server message is shown whatever the code. Only code 0 resets the form, so
				// on failure the text and images stay for another try.
				ToastUtil.showToast(getActivity(), message.getMsg());
				if (message.getCode() != 0) {
					return;
				}
				etInput.setText("");
				adapter.clear();
				imageList.clear();
				mSelectPath.clear();
				gridviewinit();
			}
		};
	}

	public Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are only logged; the user sees no message.
				Log.i("TAG", "onErrorResponse=" + error.getMessage());
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// tempSelectBitmap is a static list on Bimp, so clearing it here drops the selections held
		// there when this fragment is destroyed.
		Bimp.tempSelectBitmap.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit:
			update();// 调用发送方法
			break;

		}
	}

	public void intentMultiImageSelector() {
		int selectedMode = 1;
		Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 最大图片选择数量
		intent.putExtra("select_count_mode", MAX_NUM);
		// 设置模式
		intent.putExtra("select_count_mode", selectedMode);
		// 默认选择列表
		if (mSelectPath != null && mSelectPath.size() > 0) {
			// Passes the previous pick so the picker opens with those paths already chosen.
			intent.putExtra("default_list", mSelectPath);
		}
		// The result comes back to onActivityResult under REQUEST_IMAGE (5).
		startActivityForResult(intent, REQUEST_IMAGE);
	}

}
