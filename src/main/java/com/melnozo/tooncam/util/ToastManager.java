/*
 * Shows a toast with a custom layout whose text view shows the given text, placed by the given
 * gravity with no offset, for the given duration.
 */
package com.melnozo.tooncam.util;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnozo.tooncam.R;

public class ToastManager {
	private static Toast sToast = null;
	private static AnimatorSet mAnimatorSet;

	public static void showToast(Context context, CharSequence text, int gravity, int duration) {

		// Each call builds a new toast on the application context, and the static field keeps only
		// the latest one.
		sToast = new Toast(context.getApplicationContext());
		View ToastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_default_design, null);

		TextView tv_Toast = (TextView) ToastView.findViewById(R.id.toast_design_root_textview);
		tv_Toast.setText(text);

		sToast.setView(ToastView);

		sToast.setGravity(gravity, 0, 0);
		sToast.setDuration(duration);
		sToast.show();
	}
}
