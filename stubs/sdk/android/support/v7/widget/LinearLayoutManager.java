// Small working replacement for the support library's LinearLayoutManager (recyclerview-v7 is on no registry
// here): it tells the RecyclerView replacement to lay its items out in a row or a column.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

	int orientation = LinearLayout.VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
