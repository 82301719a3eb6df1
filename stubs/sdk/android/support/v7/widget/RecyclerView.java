// Small working replacement for the support library's RecyclerView (recyclerview-v7 is on no registry here):
// it lays out one view per adapter item in a scrolling row or column (as its LinearLayoutManager says) and
// builds them again when the adapter's data changes. No recycling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends FrameLayout {
	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		private RecyclerView recyclerView;

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public final void notifyDataSetChanged() {
			if (recyclerView != null) {
				recyclerView.populate();
			}
		}
	}

	private LinearLayout items;
	private Adapter adapter;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LinearLayoutManager layout) {
		removeAllViews();
		FrameLayout scroller = layout.orientation == LinearLayoutManager.HORIZONTAL ? new HorizontalScrollView(getContext())
				: new ScrollView(getContext());
		items = new LinearLayout(getContext());
		items.setOrientation(layout.orientation);
		scroller.addView(items);
		addView(scroller);
		populate();
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		adapter.recyclerView = this;
		populate();
	}

	@SuppressWarnings("unchecked")
	private void populate() {
		if (items == null || adapter == null) {
			return;
		}
		items.removeAllViews();
		for (int position = 0; position < adapter.getItemCount(); position++) {
			ViewHolder holder = adapter.onCreateViewHolder(items, 0);
			adapter.onBindViewHolder(holder, position);
			items.addView(holder.itemView);
		}
	}
}
