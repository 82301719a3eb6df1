/*
 * Collects a building, floor, huxing and mobile choice, and submits them as a queue entry.
 * initData POSTs propertyId; the response key "paiHaoEntry" fills the queue list, and "paiHao" is
 * parsed into PaiHaoBean options. Each option row opens PaiHaoChooseActivity with a string list,
 * or opens the phone screen, through startActivityForResult. onActivityResult stores the picked
 * value by request code. Floor and huxing lists are built only from beans whose build matches the
 * picked one, so a building must be picked first. Submitting needs all four values, and a reply
 * with code 0 opens the query screen.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.PaiHaoBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排号界面
 */
public class PaiHaoActivity extends Activity implements View.OnClickListener {
	/**
	 * Extra key that tells the chooser which kind of list it shows; the three values below are
	 * both the chooser's title and the key under which it returns the pick.
	 */
	public final static String CHOOSETYPE = "chooseType";
	public final static String CHOOSETYPE_LOUDONG = "楼栋";
	public final static String CHOOSETYPE_LOUCENG = "楼层";
	public final static String CHOOSETYPE_HUXING = "户型";
	public final static String BUILD = "build";
	public final static String DATALIST = "datalist";
	public final static String MOBILE = "mobile";

	/**
	 * Holds this activity for the anonymous listeners, which need an Activity context.
	 */
	private PaiHaoActivity activity;

	/**
	 * Request codes for startActivityForResult; GETPAIHAO has no case in onActivityResult, so a
	 * result for it changes nothing.
	 */
	private static final int GETLOUDONG = 1;
	private static final int GETLOUCENG = 2;
	private static final int GETHUXING = 3;
	private static final int GETPAIHAO = 4;
	private static final int GETMOBILE = 5;
	private TextView tv_loudong, tv_louceng, tv_huxing, tv_shouji;
	/**
	 * Current picks; each is null until its chooser returns RESULT_OK.
	 */
	private String build, floor, huxing, mobile;

	/**
	 * Parsed options from "paiHao" and raw rows from "paiHaoEntry"; a response lacking a key
	 * leaves that list as it was.
	 */
	private List<PaiHaoBean> paihaoList = new ArrayList<PaiHaoBean>();
	private List<JSONObject> paihaoEntrys = new ArrayList<JSONObject>();
	private ListView queueStates;
	/**
	 * loudongList is created once and refilled in place, while loucengList and huxingList are
	 * rebuilt on each click.
	 */
	private List<String> loudongList = new ArrayList<String>();
	private List<String> loucengList;
	private List<String> huxingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihao);
		activity = this;
		initTitle();
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch both onCreate and onResume run, so two fetches are sent; returning from
		// a chooser fetches the queue again.
		initData();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header_title)).setText("排号");
		Button action = (Button) findViewById(R.id.bt_header_action);
		action.setVisibility(View.VISIBLE);
		action.setText("排号查询");
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current mobile, which is null if none has been picked yet.
				startActivity(new Intent(activity, PaiHaoQueryActivity.class)
						.putExtra(MOBILE, mobile));
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		findViewById(R.id.rl_loudong).setOnClickListener(this);
		findViewById(R.id.rl_louceng).setOnClickListener(this);
		findViewById(R.id.rl_huxing).setOnClickListener(this);
		findViewById(R.id.rl_shouji).setOnClickListener(this);
		findViewById(R.id.getInLine).setOnClickListener(this);

		tv_loudong = (TextView) findViewById(R.id.tv_loudong);
		tv_louceng = (TextView) findViewById(R.id.tv_louceng);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_shouji = (TextView) findViewById(R.id.tv_shouji);

		queueStates = (ListView) findViewById(R.id.lv_paihao_queue);
	}

	private void initData() {
		final String url = "http://server.example/app/paiHaoEntry";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		CustomStringRequest request = new CustomStringRequest(Method.POST, url,
				map, getListner(), getErrorLisnter());
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}

	private Response.Listener<String> getListner() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				processData(response);
			}
		};
	}

	private Response.ErrorListener getErrorLisnter() {
		return new Response.ErrorListener() {

			// Failures are ignored, so the list keeps whatever it last showed.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back in the chooser sets RESULT_CANCELED, which leaves the stored pick and its text
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GETLOUDONG:
				// The chooser returns the value under the same CHOOSETYPE string that was sent, so
				// the key here must match it.
				build = data.getStringExtra(CHOOSETYPE_LOUDONG);
				tv_loudong.setText(build);
				break;
			case GETLOUCENG:
				floor = data.getStringExtra(CHOOSETYPE_LOUCENG);
				tv_louceng.setText(floor);
				break;
			case GETHUXING:
				huxing = data.getStringExtra(CHOOSETYPE_HUXING);
				tv_huxing.setText(huxing);
				break;
			case GETMOBILE:
				mobile = data.getStringExtra(MOBILE);
				tv_shouji.setText(mobile);
				break;
			}
		}
	}

	private void processData(String response) {
		try {
			JSONObject jObject = new JSONObject(response);
			if (jObject.has("paiHaoEntry")) {
				JSONArray array = jObject.getJSONArray("paiHaoEntry");
				// A new list is assigned rather than the old one cleared, so an adapter from an
				// earlier response keeps its old rows.
				paihaoEntrys = new ArrayList<JSONObject>();
				for (int i = 0; i < array.length(); i++) {
					paihaoEntrys.add(array.getJSONObject(i));
				}
			}
			if (jObject.has("paiHao")) {
				JSONArray array = jObject.getJSONArray("paiHao");
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<PaiHaoBean>>() {
				}.getType();
				// The array is turned back into text so Gson can map each element to a PaiHaoBean.
				paihaoList = gson.fromJson(array.toString(), type);
			}
			// A fresh adapter is set on each successful parse.
			PaiHaoAdapter adapter = new PaiHaoAdapter(this, paihaoEntrys);
			queueStates.setAdapter(adapter);
		} catch (JSONException e) {
			// After a JSONException, the building list below is still rebuilt from whatever
			// paihaoList holds.
			e.printStackTrace();
		}
		// One entry per bean, duplicates kept: beans with builds A, A, B give the list A, A, B.
		loudongList.clear();
		for (PaiHaoBean paihao : paihaoList) {
			loudongList.add(paihao.getBuild());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_loudong:
			// The cast holds because loudongList is created as an ArrayList.
			startActivityForResult(
					new Intent(activity, PaiHaoChooseActivity.class)
							.putExtra(CHOOSETYPE, CHOOSETYPE_LOUDONG)
							.putStringArrayListExtra(DATALIST,
									(ArrayList<String>) loudongList),
					GETLOUDONG);
			break;
		case R.id.rl_louceng:
			if (build == null || build.equals("")) {
				ToastUtil.showToast(activity, "请先选择意向楼栋");
			} else {
				// Collects floors across all beans whose build matches; for example, beans {A: [1,
				// 2]} and {B: [3]} with build A give [1, 2].
				loucengList = new ArrayList<String>();
				for (PaiHaoBean paihao : paihaoList) {
					if (build != null && paihao.getBuild().equals(build)) {
						for (String louceng : paihao.getFloor()) {
							loucengList.add(louceng);
						}
					}
				}
				startActivityForResult(
						new Intent(activity, PaiHaoChooseActivity.class)
								.putExtra(CHOOSETYPE, CHOOSETYPE_LOUCENG)
								.putStringArrayListExtra(DATALIST,
										(ArrayList<String>) loucengList),
						GETLOUCENG);
			}
			break;
		case R.id.rl_huxing:
			if (build == null || build.equals("")) {
				ToastUtil.showToast(activity, "请先选择意向楼栋");
			} else {
				// Same filtering as the floor list, but over each matching bean's huxing values.
				huxingList = new ArrayList<String>();
				for (PaiHaoBean paihao : paihaoList) {
					if (build != null && paihao.getBuild().equals(build)) {
						for (String huxing : paihao.getHuxing()) {
							huxingList.add(huxing);
						}
					}
				}
				startActivityForResult(
						new Intent(activity, PaiHaoChooseActivity.class)
								.putExtra(CHOOSETYPE, CHOOSETYPE_HUXING)
								.putStringArrayListExtra(DATALIST,
										(ArrayList<String>) huxingList),
						GETHUXING);
			}
			break;
		case R.id.rl_shouji:
			startActivityForResult(
					new Intent(activity, PaiHaoShoujiAcitvity.class), GETMOBILE);
			break;
		case R.id.getInLine:
			// All four picks must be non-null and non-empty before anything is sent.
			if (build == null || build.equals("") || floor == null
					|| floor.equals("") || huxing == null || huxing.equals("")
					|| mobile == null || mobile.equals("")) {
				ToastUtil.showToast(activity, "您还有信息没填完");
			} else {
				savePaiHaoEntry();
			}
			break;
		}
	}

	private void savePaiHaoEntry() {
		final String url = "http://server.example/app/savePaiHaoEntry";
		Map<String, Object> map = new HashMap<String, Object>();
		// The body carries the property id and the four picks.
		map.put("propertyId", MyApplication.PROPERTY_ID);
		map.put("mobile", mobile);
		map.put("build", build);
		map.put("floor", floor);
		map.put("huxing", huxing);
		CustomStringRequest request = new CustomStringRequest(Method.POST, url,
				map, getSaveListener(), getSaveErrorListener());
		VolleySingleton.getInstance(activity).addToRequestQueue(request);
	}

	private Response.Listener<String> getSaveListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				int code = 0;
				try {
					// The cast needs "code" to parse as an Integer; a missing key or bad JSON
					// falls into the catch instead.
					code = (Integer) new JSONObject(response).get("code");
					String msg = new JSONObject(response).getString("msg");
					// The server message is shown whether or not the save succeeded.
					ToastUtil.showToast(activity, msg);
					// Code 0 means the entry was saved, so the user is taken to the query screen
					// for this mobile.
					if (code == 0) {
						startActivityForResult(
								new Intent(activity, PaiHaoQueryActivity.class)
										.putExtra(MOBILE, mobile), GETPAIHAO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener getSaveErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(activity, "排号失败，请稍后再试");
			}
		};
	}

	/**
	 * Binds the raw "paiHaoEntry" objects; each row reads its "name" and "total" keys.
	 */
	private class PaiHaoAdapter extends BaseAdapter {
		private List<JSONObject> data;
		private LayoutInflater inflater;

		public PaiHaoAdapter(Context context, List<JSONObject> data) {
			super();
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to click listeners cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject paihao = data.get(position);
			ViewHolder holder;
			// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
			// reads the holder back instead of looking its views up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_paihao, null);
				holder.fangyuan = (TextView) convertView
						.findViewById(R.id.tv_paihao_fangyuan);
				holder.total = (TextView) convertView
						.findViewById(R.id.tv_paihao_total);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// If either key is missing, the catch leaves that text as the recycled view last
			// showed it.
			try {
				holder.fangyuan.setText(paihao.getString("name"));
				// The count is shown with a "位" suffix, so a total of 3 shows as 3位.
				holder.total.setText(paihao.getInt("total") + "位");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			TextView fangyuan, total;
		}
	}

}
