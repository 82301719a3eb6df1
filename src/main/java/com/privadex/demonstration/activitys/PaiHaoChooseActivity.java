/*
 * Shows the strings passed under DATALIST and returns the tapped one to the caller. The CHOOSETYPE
 * extra becomes the title and is also the key of the returned extra, so PaiHaoActivity reads the
 * pick under the same string it sent. initData must run before initTitle and initView, because
 * both use the fields it fills. Back returns RESULT_CANCELED with no data.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;

import java.util.List;

/**
 * 排号选择项界面
 * 
 */
public class PaiHaoChooseActivity extends Activity {
	public final static String BUILD = "build";
	public final static String FLOOR = "floor";
	public final static String HUXING = "huxing";

	private ListView list;
	private String chooseType, build;
	private List<String> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihaochoose);

		initData();
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_header_title);
		title.setText(chooseType);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
	}

	private void initData() {
		// Both values come from PaiHaoActivity's extras; dataList is the list the caller filtered
		// for this choice.
		chooseType = getIntent().getStringExtra(PaiHaoActivity.CHOOSETYPE);
		dataList = getIntent().getStringArrayListExtra(
				PaiHaoActivity.DATALIST);
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		MyAdapter myAdapter = new MyAdapter(this,
				R.layout.item_paihaochoose, dataList);
		list.setAdapter(myAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with chooseType set to CHOOSETYPE_LOUCENG, tapping row 2 returns
				// dataList.get(2) under that key with RESULT_OK.
				setResult(
						RESULT_OK,
						new Intent().putExtra(chooseType,
								dataList.get(position)));
				finish();
			}

		});
		
	}

	/**
	 * Keeps the list it was given and binds each string into the chooseId view of the given
	 * layout.
	 */
	private class MyAdapter extends ArrayAdapter<String> {
		private Context context;
		private int resource;
		private List<String> paihaoList;

		public MyAdapter(Context context, int resource, List<String> paihaoList) {
			super(context, resource, paihaoList);
			this.context = context;
			this.paihaoList = paihaoList;
			this.resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets a ViewHolder stored as its tag; a reused row reads the holder back
			// instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(resource,
						null);
				holder.tv = (TextView) convertView.findViewById(R.id.chooseId);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String data = paihaoList.get(position);
			holder.tv.setText(data);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}
}
