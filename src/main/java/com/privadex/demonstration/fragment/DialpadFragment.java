/*
 * Dial pad that builds a number from key presses and shows the locally stored call log beneath it.
 * Every key, the call button, a call-log row and a contact row from ContactListFragment all go
 * through the static call method. That method first saves a ContactBean with the current timestamp
 * through CallLogDao and then starts an ACTION_CALL intent. After each call, and whenever the
 * fragment is shown again, showCallLog rebuilds the list from CallLogDao. PhoneAdapter draws each
 * entry, showing the number in place of a missing name.
 */
package com.privadex.demonstration.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.ContactBean;
import com.privadex.demonstration.db.CallLogDao;
import com.privadex.demonstration.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 拨号盘：输入号码拨打，下方为通话记录
 */
public class DialpadFragment extends Fragment implements View.OnClickListener {
	private TextView tv_number;
	private ListView lv_calllog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialpad, container, false);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		lv_calllog = (ListView) view.findViewById(R.id.lv_calllog);
		ViewGroup keypad = (ViewGroup) view.findViewById(R.id.ll_keypad);
		// Assumes each child of ll_keypad is a row ViewGroup whose children are TextView keys,
		// because onClick casts the tapped view to TextView.
		for (int i = 0; i < keypad.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) keypad.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				row.getChildAt(j).setOnClickListener(this);
			}
		}
		view.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = tv_number.getText().toString();
				// Removes one trailing character; on an empty number nothing happens, which avoids
				// substring(0, -1).
				if (number.length() > 0) {
					tv_number.setText(number.substring(0, number.length() - 1));
				}
			}
		});
		view.findViewById(R.id.bt_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = tv_number.getText().toString();
				if (number.length() == 0) {
					ToastUtil.showToast(getActivity(), "请输入电话号码");
					return;
				}
				// Passes a null name, so the new log row shows the number in the name slot.
				call(getActivity(), null, number);
				// Clears the input and reloads the log so the call just saved appears at once.
				tv_number.setText("");
				showCallLog();
			}
		});
		lv_calllog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactBean bean = (ContactBean) parent.getItemAtPosition(position);
				call(getActivity(), bean.getDesplayName(), bean.getPhoneNum());
				showCallLog();
			}
		});
		showCallLog();
		return view;
	}

	/** 数字键 */
	@Override
	public void onClick(View v) {
		// Appends the key's label, so pressing 1 and then 2 gives "12".
		tv_number.append(((TextView) v).getText());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// show and hide do not rerun onCreateView, so the log is refreshed here to pick up calls
		// made from other screens.
		if (!hidden) {
			showCallLog();
		}
	}

	private void showCallLog() {
		// Each refresh builds a new adapter over the full log that CallLogDao returns, rather than
		// updating the old adapter.
		lv_calllog.setAdapter(new PhoneAdapter(getActivity(), CallLogDao.getCallLogBean()));
	}

	/**
	 * 拨打电话并记入通话记录
	 */
	static void call(Context context, String name, String number) {
		// The entry is saved before the dial intent starts, so it is stored even if startActivity
		// throws.
		ContactBean bean = new ContactBean();
		bean.setDesplayName(name);
		bean.setPhoneNum(number);
		// Timestamp in year-month-day hour:minute:second form; PhoneAdapter shows this string
		// unchanged.
		bean.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		CallLogDao.saveData(bean);
		// ACTION_CALL places the call without a confirmation screen and needs the CALL_PHONE
		// permission; the number is appended to tel: without escaping.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	/**
	 * 号码列表：名字(没有时为号码)、号码、通话时间
	 */
	static class PhoneAdapter extends ArrayAdapter<ContactBean> {

		PhoneAdapter(Context context, List<ContactBean> list) {
			// The layout id is also passed to the superclass, but getView below inflates row_phone
			// itself, so only that override controls each row.
			super(context, R.layout.row_phone, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView provides one and inflates a new row only
			// when there is none.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_phone, parent, false);
			}
			ContactBean bean = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_name))
					.setText(bean.getDesplayName() != null ? bean.getDesplayName() : bean.getPhoneNum());
			((TextView) convertView.findViewById(R.id.tv_number)).setText(bean.getPhoneNum());
			((TextView) convertView.findViewById(R.id.tv_date)).setText(bean.getDate());
			return convertView;
		}
	}
}
