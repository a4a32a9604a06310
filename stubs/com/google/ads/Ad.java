/*
 * Stand-in for the old Google AdMob SDK (com.google.ads), which no registry serves. It only lets
 * the app run: nothing is fetched, there is no network, and no ad is ever shown.
 */
package com.google.ads;

/**
 * Anything that shows an ad.
 */
public interface Ad {
}
