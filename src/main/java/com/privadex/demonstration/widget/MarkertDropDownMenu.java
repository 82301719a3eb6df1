/*
 * A row of equal-width titles, one per menu column. Tapping title i opens a popup list of column
 * i's options below the row; the tapped option is remembered for that column and reported to the
 * listener. refresh rebuilds the title row whenever the count, titles, colors, text size or down
 * arrow change, while the items, showCount, showCheck, checkIcon and up arrow are read only when a
 * popup opens. menuItems needs an entry for every column that can be tapped.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privadex.demonstration.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排下拉菜单：点击第i个标题，弹出第i列的选项
 */
public class MarkertDropDownMenu extends LinearLayout {

	public interface OnMenuSelectedListener {
		void onSelected(View listview, int RowIndex, int ColumnIndex);
	}

	/**
	 * One option array per column, indexed like the titles.
	 */
	private List<String[]> menuItems = new ArrayList<String[]>();
	private String[] titleItems = new String[0];
	private int menuCount;
	private int showCount;
	private boolean showCheck;
	private int checkIcon;
	private int menuBackColor = Color.WHITE;
	private int menuTitleTextColor = Color.BLACK;
	private int menuTitleTextSize = 14;
	private int upArrow, downArrow;
	/**
	 * Index of the last chosen option for each column, sized by setMenuCount; it starts at 0, so
	 * with showCheck the first option is marked before any choice is made.
	 */
	private int[] checked = new int[0];
	private OnMenuSelectedListener menuSelectedListener;

	public MarkertDropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuItems(List<String[]> menuItems) {
		this.menuItems = menuItems;
	}

	public void setTitleItems(String[] titleItems) {
		this.titleItems = titleItems;
		refresh();
	}

	/**
	 * Rebuilding the array forgets all earlier selections.
	 */
	public void setMenuCount(int menuCount) {
		this.menuCount = menuCount;
		checked = new int[menuCount];
		refresh();
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	public void setCheckIcon(int checkIcon) {
		this.checkIcon = checkIcon;
	}

	public void setMenuBackColor(int menuBackColor) {
		this.menuBackColor = menuBackColor;
		refresh();
	}

	public void setMenuTitleTextColor(int menuTitleTextColor) {
		this.menuTitleTextColor = menuTitleTextColor;
		refresh();
	}

	public void setMenuTitleTextSize(int menuTitleTextSize) {
		this.menuTitleTextSize = menuTitleTextSize;
		refresh();
	}

	/**
	 * Unlike the other styling setters, this one does not rebuild the row, because the up arrow
	 * shows only while a popup is open.
	 */
	public void setUpArrow(int upArrow) {
		this.upArrow = upArrow;
	}

	public void setDownArrow(int downArrow) {
		this.downArrow = downArrow;
		refresh();
	}

	public void setMenuSelectedListener(OnMenuSelectedListener menuSelectedListener) {
		this.menuSelectedListener = menuSelectedListener;
	}

	/** 按当前设置重建标题栏 */
	private void refresh() {
		removeAllViews();
		setBackgroundColor(menuBackColor);
		for (int i = 0; i < menuCount; i++) {
			final int column = i;
			final TextView title = new TextView(getContext());
			// Columns beyond the titles array get an empty title.
			title.setText(i < titleItems.length ? titleItems[i] : "");
			title.setTextColor(menuTitleTextColor);
			title.setTextSize(menuTitleTextSize);
			title.setGravity(Gravity.CENTER);
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, downArrow, 0);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu(title, column);
				}
			});
			// Zero width with weight 1 splits the row evenly among the columns.
			addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void showMenu(final TextView title, final int column) {
		final ListView listView = new ListView(getContext());
		listView.setBackgroundColor(menuBackColor);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
				menuItems.get(column)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				// Item views may be reused, so the check icon is set or cleared on every bind.
				item.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						showCheck && checked[column] == position ? checkIcon : 0, 0);
				return item;
			}
		});
		int height = LayoutParams.WRAP_CONTENT;
		// With more options than showCount, the list is capped at showCount rows of 48 dp;
		// showCount 5 at density 2 gives 480 px. Otherwise the list wraps its content.
		if (showCount > 0 && menuItems.get(column).length > showCount) {
			height = Utils.dpToPx(getContext(), 48) * showCount;
		}
		// A focusable popup as wide as the row; the transparent background lets a touch outside
		// dismiss it.
		final PopupWindow popup = new PopupWindow(listView, getWidth(), height, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the down arrow however the popup is closed.
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, downArrow, 0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is stored before the listener runs; the listener must already be set,
				// or this throws.
				checked[column] = position;
				popup.dismiss();
				menuSelectedListener.onSelected(listView, position, column);
			}
		});
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, upArrow, 0);
		popup.showAsDropDown(this);
	}
}
