/*
 * Keeps one shared ad request and one shared manager instance, each created on first request and
 * reused afterwards. The constructor writes its context into a static field, so the most recently
 * constructed manager's context is the one held.
 */
package com.melnozo.tooncam.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdsManager {
    private static AdsManager instance;
    private static AdRequest adBannerRequest;
    private static Context context;


    public AdsManager(Context context )
    {
        this.context = context;
    }

    public static AdsManager getInstance(Context context )
    {
        if(instance == null)
            instance = new AdsManager(context );
        return instance;
    }


    /**
     * admob기본설정
     */
    public static AdRequest getSmartAds(Context context) {

        try {
            // Later calls return this same request whatever context they pass.
            if(adBannerRequest == null) {
                adBannerRequest = new AdRequest.Builder()
                        .addTestDevice("6D01B3E68BD7B01C4AE62141B3BFA7CF")
                        .build();
            }
        } catch (Exception e) {
        }

        return adBannerRequest;

    }

}
