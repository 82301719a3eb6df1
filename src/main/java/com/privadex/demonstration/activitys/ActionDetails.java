/*
 * Shows one activity, passed in as an OldHelpNewBean extra, with its title, start date, address
 * and image. Below that it shows the people signed up, as a horizontal avatar row and a list of
 * sign-up records. onCreate only reads the extra. onResume rebuilds the whole layout and posts a
 * detail request each time the screen comes back, so returning from SignUpActionActivity reloads
 * both lists. A network failure only shows a toast.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.ActionAvaterAdapter;
import com.privadex.demonstration.adapters.ActionSignUpAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.OldHelpNewBean;
import com.privadex.demonstration.bean.OldHelpNewOneBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动详情：活动信息，报名者和报名记录，进入报名
 */
public class ActionDetails extends BaseActivity {
	/**
	 * The launching intent must carry this under "oldHelpNewBean"; initLayout and sendRequestData
	 * read it without a null check.
	 */
	private OldHelpNewBean oldHelpNewBean;
	private ActionAvaterAdapter mAvaterAdapter;
	private ActionSignUpAdapter mSignUpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_details);
		oldHelpNewBean = (OldHelpNewBean) getIntent().getSerializableExtra("oldHelpNewBean");
	}

	/** 报名后回到本页时，报名情况重新加载 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both adapters are created anew here on every resume, so rows from an earlier visit never
		// stay in the lists.
		initLayout();
		sendRequestData();
	}

	private void initLayout() {
		((TextView) findViewById(R.id.tv_header_title)).setText("活动详情");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(oldHelpNewBean.getTitle());
		((TextView) findViewById(R.id.time)).setText(oldHelpNewBean.getStartDate());
		((TextView) findViewById(R.id.action_address)).setText(oldHelpNewBean.getAddress());
		// The placeholder drawable stays until the image at getImage() has loaded.
		Glide.with(this).load(oldHelpNewBean.getImage()).placeholder(R.drawable.square_huodong_ptload)
				.into((ImageView) findViewById(R.id.imgv_action));
		mAvaterAdapter = new ActionAvaterAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// A horizontal layout manager puts the avatars in a single scrolling row.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		RecyclerView rvAvater = (RecyclerView) findViewById(R.id.rv_avater);
		rvAvater.setLayoutManager(layoutManager);
		rvAvater.setAdapter(mAvaterAdapter);
		mSignUpAdapter = new ActionSignUpAdapter();
		((ListView) findViewById(R.id.lv_signup)).setAdapter(mSignUpAdapter);
		findViewById(R.id.bt_signup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title and id travel on, so the sign-up screen knows which activity it signs
				// up for.
				startActivity(new Intent(ActionDetails.this, SignUpActionActivity.class)
						.putExtra("title", oldHelpNewBean.getTitle()).putExtra("id", oldHelpNewBean.getId()));
			}
		});
	}

	/** 获取活动的报名情况 */
	private void sendRequestData() {
		String urlPath = "https://api.demo-estate.example/app/huodongDetail";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		// The server finds the activity by property id and activity id together.
		map.put("id", oldHelpNewBean.getId());
		GsonRequest<OldHelpNewOneBean> request = new GsonRequest<OldHelpNewOneBean>(Request.Method.POST, urlPath,
				OldHelpNewOneBean.class, map, new Response.Listener<OldHelpNewOneBean>() {
					@Override
					public void onResponse(OldHelpNewOneBean response) {
						// entryList feeds the avatar row and baomingList feeds the record list,
						// both from the same response.
						mAvaterAdapter.addData(response.getEntryList());
						mSignUpAdapter.addData(response.getBaomingList());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(ActionDetails.this, "网络错误");
					}
				});
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}
}
