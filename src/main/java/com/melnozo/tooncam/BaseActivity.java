/*
 * Gives every screen a shared frame: a base layout with a body area and an ad slot, into which
 * subclasses inflate their own layouts through the overridden setContentView. One static AdView is
 * created by the first screen that finds none and is moved into each resumed screen's slot, where
 * its listener shows or hides the slot by load result and forwards dismissal to the subclass's
 * onDismissScreen. onCreate also records the display size in pixels and a navigation height of one
 * tenth of that height. onDestroy drops the ad view if it still sits in this screen's slot,
 * unbinds view references and frees memory.
 */
package com.melnozo.tooncam;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melnozo.tooncam.util.RecycleUtil;
import com.melnozo.tooncam.util.SystemUtil;

public abstract class BaseActivity extends Activity {
	
	private static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	
	protected final int REQ_CODE_DETAIL_PICTURE = 3;
	
	/*mAdView is static so that all activities share it*/
	protected static AdView mAdView = null;
	/**
	 * Static, so it points at the slot of the last screen that ran onResume; the next onResume
	 * empties that slot before the ad view moves on.
	 */
	private static ViewGroup mLayoutAdView = null;
	private ViewGroup mBodyViews = null;
	
	/**
	 * Display size in pixels, filled in onCreate; subclasses size their layouts from these.
	 */
	protected int WINDOW_HEIGHT;
	protected int WINDOW_WIDTH;
	/**
	 * Stays 0 when the reported height is not positive.
	 */
	protected int mNavigationHeight;
	
	/*effect type*/
	public static final int EFFECT_CANVAS = 1;
	public static final int EFFECT_CARTOON = 2;
	public static final int EFFECT_INKNWASH = 3;
	public static final int EFFECT_GRAY = 4;
	public static final int EFFECT_SEPIA = 5;
	public static final int EFFECT_REAL = 6;
	public static final int EFFECT_FILTER_1 = 7;
	public static final int EFFECT_FILTER_2 = 8;
	public static final int EFFECT_FILTER_3 = 9;
	public static final int EFFECT_FILTER_4 = 10;
	public static final int EFFECT_FILTER_5 = 11;
	public static final int EFFECT_FILTER_6 = 12;
	public static final int EFFECT_FILTER_7 = 13;
	public static final int EFFECT_FILTER_8 = 14;
	public static final int EFFECT_FILTER_10 = 15;
	public static final int EFFECT_FILTER_11 = 16;
	
	/*effect array*/
	public static final int[] EFFECT_FILTERS = new int[] {
		
		EFFECT_CARTOON, EFFECT_INKNWASH, EFFECT_FILTER_2, EFFECT_FILTER_3,
		EFFECT_FILTER_4
	};
	
	
	//listener override
	protected abstract void onDismissScreen();
	
	/**
	 * Set on the shared ad view in each onResume, so its callbacks act on whichever slot
	 * mLayoutAdView points at.
	 */
	protected AdListener mAdListener = new AdListener() {
		@Override
		public void onDismissScreen(Ad ad) {
			//change layout
			BaseActivity.this.onDismissScreen();
		}
		
		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			//error occur, hide layout
			if (mLayoutAdView != null) {
				mLayoutAdView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onLeaveApplication(Ad ad) {
			//nothing to do
		}
		
		@Override
		public void onPresentScreen(Ad ad) {
			//nothing to do
		}
		
		@Override
		public void onReceiveAd(Ad ad) {
			//show adview layout
			if (mLayoutAdView != null) {
				mLayoutAdView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/*init*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The superclass method is called directly because this class's override inflates into
		// mBodyViews, which is null until the base layout is set.
		super.setContentView(R.layout.base_activity);
		
		//get body layout
		mBodyViews = (ViewGroup) findViewById(R.id.tooncam_base_layout_body);
		
		// Only the first screen builds the ad view; later screens reuse it until onDestroy clears
		// it.
		if (BaseActivity.mAdView == null) {
			try {
				//init adview
				BaseActivity.mAdView = new AdView(this,
						AdSize.SMART_BANNER, ADMOB_PUBLISHER_ID);
				BaseActivity.mAdView.loadAd(new AdRequest());
				BaseActivity.mAdView.setFocusable(false);
			} catch (NullPointerException e) {
				// With the reference reset, the next screen tries again and onResume adds nothing.
				mAdView = null;
			}
		}
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		
		//get display size
		((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(mDisplayMetrics);
		
		this.WINDOW_WIDTH = mDisplayMetrics.widthPixels;
		this.WINDOW_HEIGHT = mDisplayMetrics.heightPixels;
		
		if (this.WINDOW_HEIGHT > 0) {
			// For example, a height of 1280 gives 128.
			this.mNavigationHeight = this.WINDOW_HEIGHT / 10;
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Posted so it runs on the UI thread after layout. A view can have only one parent, so the
		// ad view is taken out of the previous screen's slot before it is added here.
		mBodyViews.post(new Runnable() {
			@Override
			public void run() {
				
				if (mLayoutAdView != null && mLayoutAdView.getChildCount() > 0) {
					mLayoutAdView.removeAllViews();
				}
				
				// Looked up fresh because the static field may still hold another screen's slot.
				mLayoutAdView = (ViewGroup) findViewById(R.id.tooncam_base_layout_advertise);
				
				if (mAdView != null) {
					mLayoutAdView.addView(mAdView);
					mAdView.setAdListener(mAdListener);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// The shared ad view still in this screen's slot goes with the screen, so that no later
		// screen reuses a view tied to this finished one; the next screen makes a new one.
		if (mAdView != null && mAdView.getParent() == findViewById(R.id.tooncam_base_layout_advertise)) {
			mAdView.destroy();
			mAdView = null;
		}
		
		// Runs after the ad view has been detached from consideration, so only this screen's views
		// are unbound.
		RecycleUtil.unbindReferences(getWindow().getDecorView());
		
		SystemUtil.freeMemory();
	}
	
	@Override
	public void setContentView(int layoutResId) {
		// Subclass layouts become children of the body area rather than replacing the base layout,
		// so the ad slot stays on screen.
		getLayoutInflater().inflate(layoutResId, mBodyViews);
	}
}
