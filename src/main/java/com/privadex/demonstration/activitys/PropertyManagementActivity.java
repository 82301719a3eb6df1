/*
 * Property-services menu: a grid of six fixed actions, a banner image loaded with Glide from
 * MyApplication's company image, and a call row. The grid adapter pairs titleStrings and
 * imageResources by position. The item-click switch turns a position into a screen: repair,
 * complaint and praise open RepairComplainActivity with a fragment selector, announcements open
 * PropertyActivity, and the introduction opens a browser page. Tapping the call row builds a popup
 * at the bottom that shows the company phone from MyApplication. Its number button dials, while
 * its cancel button and the surrounding area dismiss it.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.browser.BrowserCompanyActivity;
import com.privadex.demonstration.application.MyApplication;

/**
 * @ClassName: PropertyManagementActivity
 * @Description:物业服务
 */
public class PropertyManagementActivity extends Activity implements
		View.OnClickListener {
	private GridView mGvproperty;
	private PropertyManagementActivity activity = this;
	private PopupWindow popup;
	private LinearLayout ll_popoup;
	private LinearLayout ll_call;
	private ImageView mImgProperty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_management);
		initTitle();
		initView();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header_title)).setText("物业服务");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void initView() {
		mImgProperty = (ImageView) findViewById(R.id.idonknow);
		Glide.with(activity).load(MyApplication.getInstance().getComImage())
				.into(mImgProperty);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_call.setOnClickListener(this);
		mGvproperty = (GridView) findViewById(R.id.gv_property_management);
		MyAdapter myAdapter = new MyAdapter();
		mGvproperty.setAdapter(myAdapter);
		// Consuming ACTION_MOVE keeps the grid from scrolling; every other event returns false and
		// passes on, so taps still reach the item-click listener.
		mGvproperty.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return MotionEvent.ACTION_MOVE == event.getAction();
			}
		});
		mGvproperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cases follow the order of titleStrings and imageResources, so reordering those
				// arrays means renumbering these cases.
				switch (position) {
				case 0:
					// 点击物业报修
					startActivity(new Intent(activity,
							RepairComplainActivity.class).putExtra(
							RepairComplainActivity.SELECT_FRAGMENT, RepairComplainActivity.FRAGMENT_BAOXIU));
					break;
				case 1:
					// 点击物业投诉
					startActivity(new Intent(activity,
							RepairComplainActivity.class).putExtra(
							RepairComplainActivity.SELECT_FRAGMENT, RepairComplainActivity.FRAGMENT_TOUSU));
					break;
				case 3:
					// 点击物业公告
					startActivity(new Intent(activity, PropertyActivity.class)
							.putExtra("messageType", PropertyActivity.WUYEGONGGAO));
					break;
				case 4:
					// 点击物业介绍
					startActivity(new Intent(activity,
							BrowserCompanyActivity.class).putExtra(
							"browser_url",
							"http://cloud.property-demo.example/mobile/company/9").putExtra("title",
							"物业公司"));
					break;
				case 5:
					// 点击表扬物业
					startActivity(new Intent(activity,
							RepairComplainActivity.class).putExtra(
							RepairComplainActivity.SELECT_FRAGMENT, RepairComplainActivity.FRAGMENT_BIAOYANG));
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Must have as many entries as titleStrings, in the same order: getCount uses
	 * titleStrings.length, so a shorter array here would throw ArrayIndexOutOfBoundsException in
	 * getView.
	 */
	private int[] imageResources = new int[] { R.drawable.wuye_ico_baoxiu,
			R.drawable.wuye_ico_tousu, R.drawable.wuye_ico_jiaofei,
			R.drawable.wuye_ico_gonggao, R.drawable.wuye_ico_jieshao,
			R.drawable.wuye_ico_biaoyang };

	private String[] titleStrings = new String[] { "物业报修", "物业投诉", "物业缴费",
			"物业公告", "物业介绍", "表扬物业" };

	/**
	 * @ClassName: MyAdapter
	 * @Description: 适配器
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The grid size comes from the titles alone, which makes six cells.
			return titleStrings.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_property_management, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.tv_property_action);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_property_action);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The same position indexes both arrays, so a cell's title and icon come from the same
			// slot.
			holder.text.setText(titleStrings[position]);
			holder.image.setImageResource(imageResources[position]);
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView image;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_call:
			callThisNumber();
			break;

		default:
			break;
		}
		
	}

	protected void callThisNumber() {
		getLayoutInflater();
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_popupwindows, null);
		// A new PopupWindow is built on every tap and replaces the popup field, and the dismiss
		// handlers below use the field.
		popup = new PopupWindow(view);
		// The camera button is hidden, and the photo button is reused to show and dial the company
		// number.
		view.findViewById(R.id.item_popupwindows_camera).setVisibility(
				View.GONE);
		Button tel = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		tel.setText(MyApplication.getInstance().getComMobile());
		// 设置窗口大小
		popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置背景改变窗口外部区域背景
		popup.setBackgroundDrawable(new BitmapDrawable());
		// 设置获取focus,获取触摸必须设置
		popup.setFocusable(true);
		// 设置窗口外部是否可点击
		popup.setOutsideTouchable(true);
		ll_popoup = (LinearLayout) view.findViewById(R.id.ll_popup);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		// A tap on the popup's root layout, outside the button panel, dismisses it.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				ll_popoup.clearAnimation();
			}
		});
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				ll_popoup.clearAnimation();
				// ACTION_CALL dials straight away without the dialer screen, which on Android
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ MyApplication.getInstance().getComMobile()));
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				ll_popoup.clearAnimation();
			}
		});
		// ll_call serves only as the anchor that supplies the window; the popup sits at the bottom
		// edge of the screen.
		popup.showAtLocation(ll_call, Gravity.BOTTOM, 0, 0);

	}
}
