/*
 * Callback that receives the index of the chosen menu row.
 */
package com.privadex.demonstration.widget;

public interface OnMenuSelectedListener {
	public void onSelected(int rowIndex);
}
