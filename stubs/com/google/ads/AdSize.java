/*
 * Stand-in for the old Google AdMob SDK (com.google.ads), which no registry serves. It only lets
 * the app run: nothing is fetched, there is no network, and no ad is ever shown.
 */
package com.google.ads;

/**
 * The size of a banner.
 */
public class AdSize {

	/** As wide as the screen. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
