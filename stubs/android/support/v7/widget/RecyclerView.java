/*
 * Stand-in for RecyclerView from the Android support library (recyclerview-v7), which Maven serves
 * only as an AAR that no class path takes. It creates and binds one holder per adapter item and
 * lays the item views out in a scrolling list; it recycles nothing and animates nothing.
 */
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

	private Adapter mAdapter;
	private LayoutManager mLayoutManager;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		populate();
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		mLayoutManager = layoutManager;
		populate();
	}

	/**
	 * Items never move once laid out, so there is nothing to animate.
	 */
	public void setItemAnimator(ItemAnimator animator) {
	}

	/**
	 * Once there is both an adapter and a layout manager, every item gets its own holder, bound
	 * to its position, in a list that scrolls in the layout manager's orientation.
	 */
	@SuppressWarnings("unchecked")
	private void populate() {
		removeAllViews();
		if (mAdapter == null || !(mLayoutManager instanceof LinearLayoutManager)) {
			return;
		}
		LinearLayoutManager mLinear = (LinearLayoutManager) mLayoutManager;
		boolean mVertical = mLinear.getOrientation() == LinearLayoutManager.VERTICAL;
		FrameLayout mScroller = mVertical ? new ScrollView(getContext())
				: new HorizontalScrollView(getContext());
		LinearLayout mItems = new LinearLayout(getContext());
		mItems.setOrientation(mVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		for (int position = 0; position < mAdapter.getItemCount(); position++) {
			ViewHolder mHolder = mAdapter.onCreateViewHolder(mItems, 0);
			mAdapter.onBindViewHolder(mHolder, position);
			mItems.addView(mHolder.itemView, mLinear.getReverseLayout() ? 0 : position);
		}
		mScroller.addView(mItems);
		addView(mScroller);
	}

	public abstract static class Adapter<VH extends ViewHolder> {

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {

		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
	}

	public abstract static class ItemAnimator {
	}
}
