/*
 * Stand-in for the old Google AdMob SDK (com.google.ads), which no registry serves. It only lets
 * the app run: nothing is fetched, there is no network, and no ad is ever shown.
 */
package com.google.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.View;

/**
 * A banner view that loads nothing.
 */
public class AdView extends View implements Ad {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * Nothing is fetched, so no ad and no callback follow.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * No ad ever comes, so the listener is never told anything.
	 */
	public void setAdListener(AdListener adListener) {
	}

	/**
	 * There is never a load in progress to stop.
	 */
	public void stopLoading() {
	}

	/**
	 * Ends the view: it leaves its slot.
	 */
	public void destroy() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
