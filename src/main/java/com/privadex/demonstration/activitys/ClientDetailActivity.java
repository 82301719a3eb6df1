/*
 * Loads one client by the id extra with a POST request through Volley and fills the labels and the
 * visit list from the parsed reply. The edit and visit buttons open child screens for a result.
 * Any OK result reloads the details and marks this screen OK so its caller can refresh too.
 * recordList is owned here and shared with VisitAdapter, so it is changed in place.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.VisitAdapter;
import com.privadex.demonstration.bean.Client;
import com.privadex.demonstration.bean.ClientRecord;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.db.DictManager;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户详情：客户信息与到访记录
 */
public class ClientDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Lets anonymous listeners pass this activity as a Context.
	 */
	private ClientDetailActivity activity = this;
	private long id;
	private Client client;
	private TextView mTvName, mTvMobile, mTvStage, mTvSource, mTvRemark;
	private List<ClientRecord> recordList = new ArrayList<ClientRecord>();
	private VisitAdapter adapter;

	private final int REQUEST_CLIENT_EDIT = 0x001;
	private final int REQUEST_CLIENT_VISIT = 0x002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_detail);
		// A missing extra yields 0, which is still sent as the id.
		id = getIntent().getLongExtra("id", 0);
		((TextView) findViewById(R.id.tv_header_title)).setText("客户详情");
		findViewById(R.id.back).setOnClickListener(this);
		Button edit = (Button) findViewById(R.id.bt_header_action);
		edit.setText("编辑");
		edit.setVisibility(View.VISIBLE);
		edit.setOnClickListener(this);
		findViewById(R.id.bt_visit).setOnClickListener(this);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvMobile = (TextView) findViewById(R.id.tv_mobile);
		mTvStage = (TextView) findViewById(R.id.tv_stage);
		mTvSource = (TextView) findViewById(R.id.tv_source);
		mTvRemark = (TextView) findViewById(R.id.tv_remark);
		adapter = new VisitAdapter(this, recordList);
		((ListView) findViewById(R.id.lv_visit)).setAdapter(adapter);
		getClientDetail();
	}

	private void getClientDetail() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		GsonRequest<ClientDetailBean> request = new GsonRequest<ClientDetailBean>(Request.Method.POST,
				"http://cloud.example/app/custDetail", ClientDetailBean.class, map,
				new Response.Listener<ClientDetailBean>() {
					@Override
					public void onResponse(ClientDetailBean response) {
						// A reply without a client is treated as a failure and its message is
						// shown in a toast; the earlier contents stay on screen.
						if (response.getCust() == null) {
							ToastUtil.showToast(activity, response.getMsg());
							return;
						}
						client = response.getCust();
						DictManager dm = DictManager.getInstance(activity);
						mTvName.setText(client.getName());
						mTvMobile.setText(client.getMobile());
						// Stage and source arrive as codes and are shown through the dictionary's
						// display names.
						mTvStage.setText(dm.getName(client.getCustStage(), DictManager.Type.CUSTSTAGE));
						mTvSource.setText(dm.getName(client.getCustSource(), DictManager.Type.CUSTSOURCE));
						mTvRemark.setText(client.getRemark());
						// Clearing and refilling the adapter's own list, then notifying, keeps the
						// adapter bound; replacing the list object would leave it showing old
						// rows.
						recordList.clear();
						recordList.addAll(response.getRecords());
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(activity, "加载失败");
					}
				});
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_header_action:// 编辑客户
			// Edit waits for the first successful load, since it hands the loaded Client to the
			// edit screen.
			if (client != null) {
				startActivityForResult(new Intent(activity, NewClientActivity.class).putExtra("client", client),
						REQUEST_CLIENT_EDIT);
			}
			break;
		case R.id.bt_visit:// 客户到访
			startActivityForResult(new Intent(activity, ClientVisitActivity.class).putExtra("id", id),
					REQUEST_CLIENT_VISIT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes are handled alike. For example, saving an edit or recording a visit
		// returns OK, the detail is fetched again, and OK is passed up to the caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);// 客户列表随之刷新
			getClientDetail();
		}
	}

	/**
	 * Reply shape: on top of MsgBean's message, cust holds the client and records holds the visit
	 * history.
	 */
	static class ClientDetailBean extends MsgBean {
		Client cust;
		List<ClientRecord> records;

		public Client getCust() {
			return cust;
		}

		public List<ClientRecord> getRecords() {
			return records;
		}
	}
}
