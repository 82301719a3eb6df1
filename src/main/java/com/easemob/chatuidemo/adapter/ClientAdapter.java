/*
 * Binds a list of Client records to rows of a ListView, reusing inflated rows through a ViewHolder
 * stored in each view's tag. For each row it shows the name, a grade icon, an optional label tag,
 * a dictionary-resolved stage name colored by stage code, the registration date and the last
 * follow-up time. Drawables are found at runtime by building a resource name from the client's
 * grade or label.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.Client;
import com.privadex.demonstration.db.DictManager;
import com.privadex.demonstration.utils.Util;
import com.privadex.demonstration.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClientAdapter extends BaseAdapter {

	private Context context;
	private List<Client> list;
	private DictManager dict;
	/**
	 * Text color for stage code "1"; NO matches "2" and HOLD matches "3".
	 */
	private final int YES = Color.parseColor("#FF4006");
	private final int NO = Color.parseColor("#6B6B6B");
	private final int HOLD = Color.parseColor("#0FC710");

	public ClientAdapter(Context context, List<Client> list) {
		this.context = context;
		this.list = list;
		// Dictionary used to turn a stage code into its display name in getView.
		dict = DictManager.getInstance(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the child views only when no recycled row is passed in; otherwise
		// the holder comes back from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_client, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ivClass = (ImageView) convertView.findViewById(R.id.iv_class);
			holder.tagList = (LinearLayout) convertView.findViewById(R.id.tagList);
			holder.interest = (TextView) convertView.findViewById(R.id.interest);
			holder.logTime = (TextView) convertView.findViewById(R.id.logTime);
			holder.latestFollow = (TextView) convertView.findViewById(R.id.latestFollow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Client client = list.get(position);
		holder.name.setText(client.getName());
		if (!TextUtils.isEmpty(client.getCustGrade())) {
			holder.ivClass.setVisibility(View.VISIBLE);
			// The drawable name is built from the grade, e.g. grade "2" gives "ico_class_2", and
			// that name is resolved as a drawable before Glide loads it.
			String resName = String.format("ico_class_%s", client.getCustGrade());
			int resId = Util.getResourceId(context, resName, "drawable");
			Glide.with(context).load(resId).into(holder.ivClass);
		} else {
			holder.ivClass.setVisibility(View.GONE);
		}
		// A recycled row still holds the tag views of the client it showed before, so they are
		// cleared before any are added.
		holder.tagList.removeAllViews();
		if (!TextUtils.isEmpty(client.getCustLabel())) {
			String resName = String.format("ico_client_%s", client.getCustLabel());
			int resId = Util.getResourceId(context, resName, "drawable");
			holder.tagList.addView(createTag(resId));
		}
		String stage = dict.getName(client.getCustStage(), DictManager.Type.CUSTSTAGE);
		holder.interest.setText(stage);
		// The stage's display name is always set, but its color changes only for codes "1", "2"
		// and "3".
		if (!TextUtils.isEmpty(client.getCustStage())) {
			if ("1".equals(client.getCustStage())) {
				holder.interest.setTextColor(YES);
			} else if ("2".equals(client.getCustStage())) {
				holder.interest.setTextColor(NO);
			} else if ("3".equals(client.getCustStage())) {
				holder.interest.setTextColor(HOLD);
			}
		}
		// Dates arrive as epoch milliseconds; the registration date is shown as yyyy-MM-dd
		// followed by the "登记" label.
		holder.logTime.setText(formatDate(client.getCreateTime()) + "登记");
		holder.latestFollow.setText("最近跟进 " + formatFollowDate(client.getLastVisitTime()));
		return convertView;
	}
	
	/**
	 * Builds a 15dp square icon with a 4dp right margin, so several tags added to the LinearLayout
	 * stay spaced apart.
	 */
	private View createTag(int resId) {
		ImageView ivTag = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(context, 15), Utils.dpToPx(context, 15));
		params.rightMargin = Utils.dpToPx(context, 4);
		ivTag.setImageResource(resId);
		ivTag.setLayoutParams(params);
		return ivTag;
	}

	class ViewHolder {
		TextView name;
		ImageView ivClass;
		LinearLayout tagList;
		TextView interest;
		TextView logTime;
		TextView latestFollow;
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone.
	 */
	public static String formatDate(long date) {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		return formater.format(new Date(date));
	}

	private String formatFollowDate(long date) {
		// Zero or negative timestamps mean no follow-up yet and show the "无" placeholder instead
		// of a date.
		if (date <= 0) return "无";
		SimpleDateFormat formater = new SimpleDateFormat("MM月dd日HH:mm");
		return formater.format(new Date(date));
	}
}
