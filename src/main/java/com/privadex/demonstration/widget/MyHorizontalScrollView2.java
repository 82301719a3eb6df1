/*
 * Shows a scrollable table of customer records, with a month picker and a mine-or-all range switch
 * above it. initView inflates the layout and sets the defaults: range "我的" with type "0", and time
 * as the current month. getList turns a BusinessBean list into a header row plus one row per
 * record and shows them in a new ListView inside the HorizontalScrollView. Clicking the month
 * opens a DoubleDatePickerDialog, and clicking the range opens a popup whose two choices set type
 * to "0" or "1". After each change the public time or type field is updated and
 * OnMyScrollViewClickedListener is called, so the host can reload using those fields.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.BusinessBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHorizontalScrollView2 extends LinearLayout implements View.OnClickListener, MarkertDropDownMenu.OnMenuSelectedListener {
	
	private HorizontalScrollView hsv;
	/**
	 * Read by showNoData; callers set it first to choose between the no-data text and the table.
	 */
	public boolean hasNoData = false;
	private TextView tv_nodata, tv_range, tv_month, tv_mine, tv_all;
	private TextView count;
	/**
	 * Month filter in yyyy-MM form, read by the host after onSelectionClicked.
	 */
	public String time;
	private PopupWindow popRange;
	/**
	 * Range filter: "0" for the mine choice, "1" for all.
	 */
	public String type;
	private RelativeLayout rl_month, rl_range;
	private OnMyScrollViewClickedListener mListener;
	private LinearLayout ll_head, ll_items;
	private SpecialAdapter adapter;
	private Context context;
	private LinearLayout.LayoutParams params;
	
	/*
	 * constructor
	 */
	public MyHorizontalScrollView2(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public MyHorizontalScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public MyHorizontalScrollView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_myhorizontalscrollview, null);
		addView(view);
		hsv = (HorizontalScrollView) view.findViewById(R.id.hsv_statistic);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		tv_range = (TextView) view.findViewById(R.id.tv_range);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		rl_month = (RelativeLayout) view.findViewById(R.id.rl_month);
		rl_range = (RelativeLayout) view.findViewById(R.id.rl_range);
		count = (TextView) view.findViewById(R.id.tv_count);
		tv_range.setText("我的");
		type = "0";
		rl_month.setOnClickListener(this);
		rl_range.setOnClickListener(this);
		// 获取系统当前月份
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String month = sdf.format(new Date());
		tv_month.setText(month);
		// Taken from the view so that time and the shown month start out identical.
		time = tv_month.getText().toString();
		params = new LayoutParams(0, 60);
	}
	
	/*
	 * if hasNoData = true, show tv_noData when no data
	 */
	public void showNoData() {
		if (hasNoData) {
			tv_nodata.setVisibility(VISIBLE);
			hsv.setVisibility(GONE);
		} else {
			tv_nodata.setVisibility(GONE);
			hsv.setVisibility(VISIBLE);
		}
	}
	
	/*
	 * set num in count
	 */
	public void setCount(int num) {
		count.setText(num + "人");
	}
	
	
	/*
	 * fill the table with a header row followed by one row per business
	 */
	public void getList(List<BusinessBean> list) {
		List<Map<String, String>> myList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "序号");
		map.put("name", "客户姓名");
		map.put("mobile", "电话");
		map.put("house", "意向房号");
		map.put("salesman", "接待人");
		map.put("status", "下订情况");
		map.put("createTime", "日期");
		myList.add(map);
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map1 = new HashMap<String, String>();
			// Data rows are numbered from 0 while the header holds list position 0, so a
			// three-record list shows ids 0, 1 and 2 at positions 1 to 3.
			map1.put("id", i + "");
			map1.put("name", list.get(i).getName());
			map1.put("mobile", list.get(i).getMobile());
			map1.put("house", list.get(i).getHouse());
			map1.put("salesman", list.get(i).getSalesman());
			map1.put("status", list.get(i).getStatus());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// new Date treats getCreateTime as epoch milliseconds, and only the yyyy-MM-dd part is
			// kept.
			String currentTimeString = sdf.format(new Date(list.get(i).getCreateTime()));
			map1.put("createTime", currentTimeString);
			myList.add(map1);
		}
		// from and to pair by index: id goes to tv1, createTime to tv2, and so on through status
		// in tv7. The column order is set here, not by the maps.
		adapter = new SpecialAdapter(context, myList, R.layout.layout_table,
				new String[] { "id", "createTime", "name", "mobile", "house", "salesman", "status" }, new int[] { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7 });
		ListView lv = new ListView(context);
		lv.setHorizontalScrollBarEnabled(true);
		lv.setAdapter(adapter);
		// A HorizontalScrollView takes only one direct child, so the old list is removed before
		// getList adds a new one on a repeat call.
		hsv.removeAllViews();
		hsv.addView(lv);
	}
	
	/*
	 * adapter that highlights the header row
	 */
	public class SpecialAdapter extends SimpleAdapter {
		
		public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// getList always puts the header map first, so position 0 is the only row given the
			// light blue background.
			if (position == 0) {
				view.setBackgroundColor(Color.argb(250, 224, 243, 250));
			}
			return view;
		}
	}
	
	/*
	 * callback when the month or range selection changes
	 */
	public interface OnMyScrollViewClickedListener {
		void onSelectionClicked();
	}
	
	public void setOnMyScrollViewClickedListener(OnMyScrollViewClickedListener listener) {
		mListener = listener;
	}
	
	public void dismissPopupWindow() {
		if (popRange != null && popRange.isShowing()) {
			// Clearing the reference after dismiss makes the next rl_range click build a fresh
			// popup.
			popRange.dismiss();
			popRange = null;
		}
	}
	
	/*
	 * set time or range for search
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_month:
			//监听日期确定事件
			final DoubleDatePickerDialog.OnDateSetListener endDateListener = new DoubleDatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
					String month;
					// DatePicker months are zero-based, so 1 is added and values below 10 get a
					// leading zero; month index 2 becomes "03".
					if ((endMonthOfYear+1) < 10) {
						month = '0' + String.valueOf(endMonthOfYear+1);
					} else {
						month = String.valueOf(endMonthOfYear+1);
					}
					// The day argument has no matching specifier and is ignored, so time keeps the
					// yyyy-MM form of its initial value.
					time = String.format("%d-%s", endYear, month, endDayOfMonth);
					tv_month.setText(time);
					if (mListener != null) {
						mListener.onSelectionClicked();
					}
				}
			};
			final Calendar c = Calendar.getInstance();
			// The picker opens on today's date read from Calendar.
			final DoubleDatePickerDialog endDateDialog = new DoubleDatePickerDialog(context, 0, endDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), false);
			endDateDialog.show();
			break;
		case R.id.rl_range:
			// Any open popup is closed first, so two never stack.
			dismissPopupWindow();
			View view = View.inflate(context, R.layout.view_popup, null);
			tv_mine = (TextView) view.findViewById(R.id.tv_mine);
			tv_all = (TextView) view.findViewById(R.id.tv_all);
			tv_mine.setOnClickListener(this);
			tv_all.setOnClickListener(this);
			// The popup takes the table's current width.
			popRange = new PopupWindow(view, hsv.getWidth(), LayoutParams.WRAP_CONTENT);
			//获得HSV的位置,矫正pop的位置
			int[] location = new int[2];
			// Only the y coordinate is used, so the popup opens at the window's left edge, level
			// with the top of the table.
			hsv.getLocationInWindow(location);
			Log.i("TAG", String.valueOf(location[0]) + ", " + String.valueOf(location[1]));
			popRange.showAtLocation(tv_range, Gravity.TOP | Gravity.LEFT, 0, location[1]);
			break;
		// tv_mine and tv_all reach this method because the rl_range branch registered this
		// listener on them.
		case R.id.tv_mine:
			dismissPopupWindow();
			tv_range.setText(tv_mine.getText());
			type = "0";
			if (mListener != null) {
				mListener.onSelectionClicked();
			}
			break;
		case R.id.tv_all:
			dismissPopupWindow();
			tv_range.setText(tv_all.getText());
			type = "1";
			if (mListener != null) {
				mListener.onSelectionClicked();
			}
			break;
		}
	}
	
	@Override
	public void onSelected(View listview, int RowIndex, int ColumnIndex) {
		if (mListener != null) {
			mListener.onSelectionClicked();
		}
	}
	
	
}
