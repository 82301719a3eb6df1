/*
 * Reads every phone number from the device contacts into ContactBean entries and shows them with
 * DialpadFragment's PhoneAdapter. Tapping a row hands its name and number to DialpadFragment.call,
 * which records the call in the local call log and then dials.
 */
package com.privadex.demonstration.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人：手机通讯录里的号码，点击拨打
 */
public class ContactListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		ListView lv_contact = (ListView) view.findViewById(R.id.lv_contact);
		// Shares the call-log row adapter, so each contact shows its display name, its number, and
		// an empty date.
		lv_contact.setAdapter(new DialpadFragment.PhoneAdapter(getActivity(), getContacts()));
		lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactBean bean = (ContactBean) parent.getItemAtPosition(position);
				// Passes the display name so the call-log entry shows the contact's name rather
				// than the bare number.
				DialpadFragment.call(getActivity(), bean.getDesplayName(), bean.getPhoneNum());
			}
		});
		return view;
	}

	/**
	 * Queries the Phone table, which has one row per number, so a contact with two numbers yields
	 * two entries. The query runs synchronously on the calling thread, with results sorted by
	 * display name.
	 */
	private List<ContactBean> getContacts() {
		List<ContactBean> contacts = new ArrayList<ContactBean>();
		Cursor cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		// A null cursor means the provider could not be queried; the empty list then gives an
		// empty screen.
		if (cursor == null) {
			return contacts;
		}
		while (cursor.moveToNext()) {
			ContactBean bean = new ContactBean();
			// Column indexes 0, 1 and 2 follow the projection order of CONTACT_ID, DISPLAY_NAME
			// and NUMBER.
			bean.setContactId(cursor.getInt(0));
			bean.setDesplayName(cursor.getString(1));
			bean.setPhoneNum(cursor.getString(2));
			contacts.add(bean);
		}
		cursor.close();
		return contacts;
	}
}
