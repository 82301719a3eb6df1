/*
 * Sets up the property-notice screen: it sets the header title and finds the list view in
 * onCreate, using the order title, data, then view. Notices are modelled by Wygg, and MyAdapter
 * reads wyggList for its count and items. In the shown code initData adds no notices, so the list
 * stays empty, and no adapter is attached to lv_wygg.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  物业公告
 */
public class WuYeGongGaoActivity extends Activity {

	private ListView lv_wygg;
	/**
	 * MyAdapter reads this list directly; it starts empty and is filled nowhere in the shown code.
	 */
	private List<Wygg> wyggList = new ArrayList<Wygg>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuyegonggao);
		initTitle();
		initData();
		initView();
	}
	private void initTitle() {
		((TextView)findViewById(R.id.tv_header_title)).setText("物业公告");
	}
	private void initData() {
		
	}
	private void initView() {
		lv_wygg = (ListView) findViewById(R.id.lv_wygg);
	}

	/**
	 * An empty subclass of MsgBean that adds no fields or behaviour.
	 */
	private class WyggBean extends MsgBean {
	}
	
	/**
	 * One notice entry. pushTime and createTime are stored as long values, and announcemenType is
	 * an int code.
	 */
	private class Wygg{
		private int id;
		private String title;
		private String description;
		private long pushTime;
		private long createTime;
		private int announcemenType;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public long getPushTime() {
			return pushTime;
		}
		public void setPushTime(long pushTime) {
			this.pushTime = pushTime;
		}
		public long getCreateTime() {
			return createTime;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		public int getAnnouncemenType() {
			return announcemenType;
		}
		public void setAnnouncemenType(int announcemenType) {
			this.announcemenType = announcemenType;
		}
		@Override
		public String toString() {
			return "Wygg [id=" + id + ", title=" + title + ", description="
					+ description + ", pushTime=" + pushTime + ", createTime="
					+ createTime + ", announcemenType=" + announcemenType + "]";
		}
		
		
	}
	
	/**
	 * The count and items come from wyggList, so any change to that list shows in the adapter's
	 * answers.
	 */
	private class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return wyggList.size();
		}

		@Override
		public Object getItem(int position) {
			return wyggList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell notices apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the recycled view as it was passed in, which is null when the list has none
			// to reuse.
			return convertView;
		}
		
	}
}
