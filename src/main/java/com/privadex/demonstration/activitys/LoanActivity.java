/*
 * Lists the partner banks by name and opens LoanBankActivity with the id of the tapped bank.
 * onCreate sets up an empty ArrayAdapter of names, then initData posts a request for the
 * property's bank list. On a response with code 0 and a non-null list, the banks are appended to
 * banks and their names to the adapter in the same order. A failed request leaves the list empty
 * and shows no message.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 贷款：合作银行列表，点击进入该银行的贷款计算 */
public class LoanActivity extends Activity {

	private LoanActivity activity = this;
	/**
	 * Kept in step with the adapter: row i of the adapter shows the name of banks.get(i), and the
	 * click handler depends on that.
	 */
	private List<Bank> banks = new ArrayList<Bank>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan);
		((TextView) findViewById(R.id.tv_header_title)).setText("贷款");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.lv_bank);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes banks directly, which works because both lists were
				// filled in the same loop.
				startActivity(new Intent(activity, LoanBankActivity.class).putExtra(LoanBankActivity.ID, banks.get(position).getId()));
			}
		});
		initData();
	}

	private void initData() {
		String url = "http://server.example/app/bankList";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		GsonRequest<BankBean> request = new GsonRequest<BankBean>(Request.Method.POST, url, BankBean.class, map,
				new Response.Listener<BankBean>() {
					@Override
					public void onResponse(BankBean response) {
						// Only a code of 0 with a list present fills the screen; any other code is
						// dropped silently.
						if (response.getCode() == 0 && response.getBanks() != null) {
							banks.addAll(response.getBanks());
							for (Bank bank : response.getBanks()) {
								adapter.add(bank.getName());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		VolleySingleton.getInstance(activity).addToRequestQueue(request);
	}

	/** 银行及其贷款条件 */
	public static class Bank {
		private String id;
		private String name;
		private String image;
		private int maxAmount;// 最高额度（万）
		private int maxYear;// 最长年限
		private double interestRate;// 年利率%
		private String mobile;
		private String condition;// 申请条件

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public int getMaxAmount() {
			return maxAmount;
		}

		public int getMaxYear() {
			return maxYear;
		}

		public double getInterestRate() {
			return interestRate;
		}

		public String getMobile() {
			return mobile;
		}

		public String getCondition() {
			return condition;
		}
	}

	/** 银行列表(banks)或一家银行(bank)的返回 */
	public static class BankBean extends MsgBean {
		private Bank bank;
		private List<Bank> banks;

		public Bank getBank() {
			return bank;
		}

		public List<Bank> getBanks() {
			return banks;
		}
	}
}
