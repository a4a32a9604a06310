package com.melnozo.tooncam.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of what keeps a finished screen's views and drawables alive.
 */
public class RecycleUtil {

	/**
	 * Walks the tree under view: drops background callbacks and ImageView drawables, then removes
	 * each ViewGroup's children. An AdapterView can't remove its children, so it keeps them.
	 */
	public static void unbindReferences(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup mGroup = (ViewGroup) view;
			for (int x = 0; x < mGroup.getChildCount(); x++) {
				unbindReferences(mGroup.getChildAt(x));
			}
			if (!(view instanceof AdapterView)) {
				mGroup.removeAllViews();
			}
		}
	}
}
