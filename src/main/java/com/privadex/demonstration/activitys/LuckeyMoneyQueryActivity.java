/*
 * Looks up what a phone number received for the item id passed in the intent extra "redId".
 * Pressing query stores the typed number in mobile and calls startQuery, which checks the format
 * and posts redId and mobile through Volley. The listener shows the result panel and fills the
 * list through MyAdapter, with a hint when the list is empty. The panel stays hidden until a
 * response arrives with a non-null list.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.LuckeyMoneyBean;
import com.privadex.demonstration.bean.LuckeyMoneyListBaseBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuckeyMoneyQueryActivity extends Activity {
	private EditText shouji;
	private TextView tvHint;
	private LinearLayout linearPaihao;
	private ListView list;
	/**
	 * Read once in initData from the launching intent; it is null if the extra is missing.
	 */
	private String redId;
	private String mobile;
	/**
	 * Lets the anonymous listeners and MyAdapter reach the activity as a Context without writing
	 * LuckeyMoneyQueryActivity.this.
	 */
	private LuckeyMoneyQueryActivity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihaoquery);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_header_title);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		linearPaihao = (LinearLayout) findViewById(R.id.linear_paihao);
		// The result panel starts hidden, and only the query listener shows it.
		linearPaihao.setVisibility(View.GONE);
		title.setText("民俗查询");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		shouji = (EditText) findViewById(R.id.et_shouji);
		findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mobile is refreshed on every press, so each query uses the current trimmed text.
				mobile = shouji.getText().toString().trim();
				startQuery(redId);
			}
		});
		list = (ListView) findViewById(R.id.lv_mypaihao);
	}

	private void initData() {
		redId = getIntent().getStringExtra("redId");
	}

	/**
	 * The parameter has the same name as the field, and onClick passes the field, so both hold the
	 * same value. A number that fails StringUtils.isMobile gets a toast and no request is sent.
	 */
	private void startQuery(String redId) {

		if (!StringUtils.isMobile(mobile)) {
			ToastUtil.showToast(activity, "请输入正确手机号格式");
		} else {
			String url = "https://api.example/app/findRed";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("redId", redId);
			map.put("mobile", mobile);
			GsonRequest<LuckeyMoneyListBaseBean> gsonRequest = new GsonRequest<LuckeyMoneyListBaseBean>(Request.Method.POST,
					url, LuckeyMoneyListBaseBean.class, map, getQueryListener(), getQueryErrorListener());
			VolleySingleton.getInstance(this).addToRequestQueue(gsonRequest);
		}
	}

	private Response.Listener<LuckeyMoneyListBaseBean> getQueryListener() {
		return new Response.Listener<LuckeyMoneyListBaseBean>() {
			@Override
			public void onResponse(LuckeyMoneyListBaseBean response) {
				// There are three outcomes. An empty list shows the panel with a "nothing
				// received" hint and an empty adapter. A non-empty list shows the panel, hides the
				// hint and binds the rows. A null list changes nothing, so the previous result
				// stays on screen.
				if (response.getList() != null && response.getList().size() == 0) {
					linearPaihao.setVisibility(View.VISIBLE);
					tvHint.setVisibility(View.VISIBLE);
					tvHint.setText("很抱歉，你没有抢到民俗。");
					list.setAdapter(new MyAdapter(response.getList()));

				} else if (response.getList() != null && response.getList().size() > 0) {
					linearPaihao.setVisibility(View.VISIBLE);
					tvHint.setVisibility(View.GONE);
					list.setAdapter(new MyAdapter(response.getList()));
				}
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

	/**
	 * Keeps a reference to the response's list, so getCount, getItem and getView all read that
	 * list directly.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<LuckeyMoneyBean> paihaoEntryList;
		private LayoutInflater inflater;

		public MyAdapter(List<LuckeyMoneyBean> list) {
			this.paihaoEntryList = list;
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
			ViewHolder holder;
			// Reuses recycled rows: a row is inflated and its TextViews are cached in a ViewHolder
			// tag only when convertView is null. Otherwise the cached holder is read back from the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.win_luckeymoney_list_item, null);
				holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
				holder.description = (TextView) convertView.findViewById(R.id.tv_description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// IhomeUtils.checkTime formats the creation time, and adding "" turns its result into
			// a String for setText.
			holder.createTime.setText(IhomeUtils.checkTime(paihaoEntryList.get(position).getCreateTime()) + "");
			// The description is a fixed "obtained" prefix followed by the item's name.
			holder.description.setText("获得 " + paihaoEntryList.get(position).getName());
			return convertView;
		}

		private class ViewHolder {
			private TextView createTime;
			private TextView description;
			private TextView total;
		}

	}

}
