/*
 * Stand-in for RecyclerView from the Android support library (recyclerview-v7), which Maven serves
 * only as an AAR that no class path takes. It creates and binds one holder per adapter item and
 * lays the item views out in a scrolling list; it recycles nothing and animates nothing.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private final int mOrientation;
	private final boolean mReverseLayout;

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		mOrientation = orientation;
		mReverseLayout = reverseLayout;
	}

	public int getOrientation() {
		return mOrientation;
	}

	public boolean getReverseLayout() {
		return mReverseLayout;
	}
}
