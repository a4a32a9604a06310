/*
 * Stand-in for the old Google AdMob SDK (com.google.ads), which no registry serves. It only lets
 * the app run: nothing is fetched, there is no network, and no ad is ever shown.
 */
package com.google.ads;

/**
 * Told what happens to an ad.
 */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
