/*
 * Builds an instruction-sending screen on BaseApplyActivity, reusing the base class's title, input
 * field, person label, image adapter, image list and response listeners. Tapping the person row
 * opens AgreeMultPeoperActivity with request code INSTRUCT. The ids it returns replace mLists, and
 * the label shows how many people were picked. Images chosen in MultiImageSelectorActivity are
 * appended to imageList and passed to the adapter. The header action button calls sendRequest,
 * which posts the content, sender, executor ids, property id and any image URLs.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.volley.Request.Method;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.album.MultiImageSelectorActivity;
import com.privadex.demonstration.adapters.UpdateImageAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendInstructActivity extends BaseApplyActivity {
	/**
	 * The whole list is replaced on each person-selection result, never merged.
	 */
	private ArrayList<String> mLists = new ArrayList<String>();// 选择的指定人
	public static final int REQUEST_IMAGE = 5;
	public static final int MAX_NUM = 9;
	/**
	 * Holds the paths from the last picker result. They are sent back as default_list on the next
	 * picker launch.
	 */
	private ArrayList<String> mSelectPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tvTitle.setText("发指令");
		tvApproverPeoper.setText("执行人");
		/* 多人选择 */
		roundlinearApplyPeoper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(SendInstructActivity.this,
						AgreeMultPeoperActivity.class), INSTRUCT);
			}
		});
		
		adapter.setOnDelectClickListener(new UpdateImageAdapter.OnDelectClickListener() {
			
			@Override
			public void onDelectClick(int position) {
				// The adapter is told about the path before it is removed from imageList. After
				// removal, the same index would point at a different image or be out of range.
				adapter.select(imageList.get(position));
				imageList.remove(imageList.get(position));
				
			}
		});
	}

	@Override
	public void sendRequest() {
		String urlPath = "http://api.example/app/directive";
		Map<String, Object> map = new HashMap<String, Object>();
		// The text is trimmed but not checked for emptiness before sending.
		String content = etInput.getText().toString().trim();
		map.put("content", content);// 指令内容
		map.put("senderId", user.getId());// 发送人id
		map.put("senderName", user.getName());// 发送人name
		// 获取多个人id集合
		map.put("executorId", mLists);
		map.put("propertyId", MyApplication.PROPERTY_ID);
		// The "images" key is added only when at least one URL exists.
		if(adapter.getImageUrls().size() > 0){
			map.put("images", adapter.getImageUrls());
		}
		GsonRequest<MsgBean> custom = new GsonRequest<MsgBean>(Method.POST,
				urlPath, MsgBean.class, map, getListener(), getErrorListener());
		VolleySingleton.getInstance(SendInstructActivity.this).addToRequestQueue(custom);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INSTRUCT:// 指定人员
			// A null intent, as when the picker is left without a result, keeps the earlier
			// selection and label.
			if (data != null) {
				if(mLists.size() > 0){
					mLists.clear();
				}
				// Clearing first means the new ids replace the old ones. For example, returning 3
				// ids sets the label to the count text with 3.
				mLists.addAll(data.getStringArrayListExtra("id"));
				StringBuffer sb = new StringBuffer();
				sb.append("共选择").append(mLists.size()).append("人");
				tvApproverPeoper.setText(sb.toString());
			}
			break;
		case REQUEST_IMAGE:
			// On RESULT_OK the picked paths are appended to imageList, so repeated picks add up.
			// The full list is then passed to the adapter.
			if(resultCode == RESULT_OK){
				mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                imageList.addAll(mSelectPath);
                adapter.addData(imageList);	
			}
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		// The base class handles its own clicks first. Only the header action button is handled
		// here, and it sends.
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.bt_header_action:
			sendRequest();
			break;
		}
	}

	@Override
	public void intentMultiImageSelector() {
	        int selectedMode = 1;
	        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
	        intent.putExtra("show_camera", true);
	        intent.putExtra("select_count_mode", MAX_NUM);
	        intent.putExtra("select_count_mode", selectedMode);
	        // Previous picks are passed only when there are some.
	        if(mSelectPath != null && mSelectPath.size()>0){
	            intent.putExtra("default_list", mSelectPath);
	        }
	        startActivityForResult(intent, REQUEST_IMAGE);
	}
}
