/*
 * Stand-in for RecyclerView from the Android support library (recyclerview-v7), which Maven serves
 * only as an AAR that no class path takes. It creates and binds one holder per adapter item and
 * lays the item views out in a scrolling list; it recycles nothing and animates nothing.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
