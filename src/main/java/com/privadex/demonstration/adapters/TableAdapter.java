/*
 * Turns a list of TableRow objects into horizontal rows of centred text cells. Every getView call
 * builds a new LinearLayout and ignores convertView, so each row can carry its own number of
 * cells.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 表格：每行一个TableRow，各单元格等宽排开
 */
public class TableAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TableRow> table;

	public TableAdapter(Context context, ArrayList<TableRow> table) {
		this.context = context;
		this.table = table;
	}

	@Override
	public int getCount() {
		return table.size();
	}

	@Override
	public Object getItem(int position) {
		return table.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		for (String cell : table.get(position).cells) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(cell);
			// A width of 0 with weight 1 shares the row width evenly. For example, a three-cell
			// row gives each cell one third.
			row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}

	public static class TableRow {
		private String[] cells;

		/**
		 * Varargs let a row be written as new TableRow("a", "b") for two cells.
		 */
		public TableRow(String... cells) {
			this.cells = cells;
		}
	}
}
