/*
 * Looks up the queue-number entries tied to a phone number and lists them. The number comes from
 * one of two places: the launching intent's extra under PaiHaoActivity.MOBILE, which triggers a
 * query at once, or the text field when the query button is tapped. startQuery checks the format,
 * then posts the number and MyApplication.PROPERTY_ID through the shared Volley queue. The success
 * listener passes the raw body to processData, which reads the "paiHaoEntrys" array with Gson and
 * installs a new adapter on the list. The mobile field is written by both initData and the button
 * handler.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.PaiHaoEntryBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.StringUtils;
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
 * @ClassName: PaiHaoQueryActivity
 * @Description: 排号查询
 */
public class PaiHaoQueryActivity extends Activity {
	private TextView queuenumber;
	private TextView fangyuan;
	private TextView total;
	/**
	 * Lets anonymous listeners and the inner adapter reach this activity, since `this` inside them
	 * refers to the inner object.
	 */
	private PaiHaoQueryActivity activity = this;
	private String mobile;
	private ListView list;
	private EditText shouji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihaoquery);
		// initView must run before initData, because initData writes into shouji and may start a
		// query whose response sets an adapter on list.
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header_title)).setText("排号查询");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		shouji = (EditText) findViewById(R.id.et_shouji);
		/**
		 * 查询
		 */
		findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that spaces typed around the number do not make StringUtils.isMobile
				// reject it.
				mobile = shouji.getText().toString().trim();
				startQuery(mobile);
			}
		});
		list = (ListView) findViewById(R.id.lv_mypaihao);
	}

	private void initData() {
		mobile = getIntent().getStringExtra(PaiHaoActivity.MOBILE);
		// Queries automatically only when the extra is present and non-empty; otherwise the screen
		// waits for the button.
		if (mobile != null && !mobile.equals("")) {
			shouji.setText(mobile);
			startQuery(mobile);
		}
	}

	private void startQuery(String mobile) {
		// A number in the wrong format only shows a toast, and no request is sent.
		if (!StringUtils.isMobile(mobile)) {
			ToastUtil.showToast(activity, "请输入正确手机号格式");
		} else {
			String url = "http://cloud.property-demo.example/app/searchPaiHaoEntry";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("propertyId", MyApplication.PROPERTY_ID);
			map.put("mobile", mobile);
			// The map becomes the POST parameters propertyId and mobile; the body of a successful
			// reply goes to getQueryListener and then processData.
			CustomStringRequest request = new CustomStringRequest(
					Method.POST, url, map, getQueryListener(),
					getQueryErrorListener());
			VolleySingleton.getInstance(this).addToRequestQueue(request);
		}
	}

	private Response.Listener<String> getQueryListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				processData(response);
			}
		};
	}

	private Response.ErrorListener getQueryErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	private void processData(String response) {
		// Starts as an empty list, so a reply without "paiHaoEntrys", or a JSONException, still
		// ends with an empty adapter that clears any earlier results.
		List<PaiHaoEntryBean> paihaoEntryList = new ArrayList<PaiHaoEntryBean>();
		try {
			JSONObject jObject = new JSONObject(response);
			if (jObject.has("paiHaoEntrys")) {
				JSONArray jArray = jObject.getJSONArray("paiHaoEntrys");
				// The anonymous TypeToken subclass captures the generic type
				// ArrayList<PaiHaoEntryBean>, which a plain class literal cannot express, so Gson
				// knows the element type.
				Type type = new TypeToken<ArrayList<PaiHaoEntryBean>>() {
				}.getType();
				Gson gson = new Gson();
				// The array is turned back into a string so that Gson can map each JSON object
				// onto PaiHaoEntryBean fields.
				paihaoEntryList = gson
						.fromJson(jArray.toString(), type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new adapter is set on every reply, replacing the rows of any earlier query.
		list.setAdapter(new MyAdapter(paihaoEntryList));
	}

	/**
	 * @ClassName: MyAdapter
	 * @Description: 适配器
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Holds the list passed in by processData; getCount and getView read it by position.
		 */
		private List<PaiHaoEntryBean> paihaoEntryList;
		private LayoutInflater inflater;

		public MyAdapter(List<PaiHaoEntryBean> paihaoEntryList) {
			super();
			this.paihaoEntryList = paihaoEntryList;
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return paihaoEntryList.size();
		}

		@Override
		public Object getItem(int position) {
			return paihaoEntryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row inflated for the first time stores its three TextViews in a holder set as the
			// view's tag; a recycled convertView gets them back from the tag without calling
			// findViewById again.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_paihao_query, null);
				holder.queuenumber = (TextView) convertView
						.findViewById(R.id.queuenumber);
				holder.fangyuan = (TextView) convertView
						.findViewById(R.id.tv_fangyuan);
				holder.total = (TextView) convertView
						.findViewById(R.id.tv_total);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each value is converted to a String through StringBuilder before it goes to setText.
			holder.queuenumber.setText(new StringBuilder().append(
					paihaoEntryList.get(position).getOrder()).toString());
			// Build, floor and unit type are joined with single spaces, so values "3", "12" and
			// "A" show as "3 12 A".
			holder.fangyuan.setText(new StringBuilder()
					.append(paihaoEntryList.get(position).getBuild())
					.append(" " + paihaoEntryList.get(position).getFloor())
					.append(" " + paihaoEntryList.get(position).getHuxing())
					.toString());
			holder.total.setText(new StringBuilder().append(
					paihaoEntryList.get(position).getTotal()).toString());
			return convertView;
		}

		private class ViewHolder {
			private TextView queuenumber;
			private TextView fangyuan;
			private TextView total;
		}
	}
}
