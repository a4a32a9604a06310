/*
 * Shows a still picture built from ARGB pixel data that other code leaves in static fields, scaled
 * to fit its layout and centered. Half a second after creation, a delayed task builds a bitmap,
 * reads the layout's size and sets a fit-and-center matrix on the image view. The back key
 * finishes the activity with a fade.
 */
package com.melnozo.tooncam;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ToonCamDetailPictureActivity extends BaseActivity{

	// Picture view
	private LinearLayout mLayoutPicture = null;
	private ImageView mPictureView = null;

	private int mCanvasHeight = 0;
	private int mCanvasWidth = 0;

	// Pixel Data(ARGB8888)
	public static int[] mPixelData = null;
	public static int mPictureWidth = 0;
	public static int mPictureHeight = 0;

	// Activity Manager
	private boolean mActivityFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tooncam_detailpicture_activity);

		// Initialize picture view
		mPictureView = (ImageView)findViewById(R.id.tooncam_detailpicture_imageview_picture);
		mPictureView.setScaleType(ImageView.ScaleType.MATRIX);

		// Initialize picture layout; the picture is shown once the layout has been measured
		mLayoutPicture = (LinearLayout)findViewById(R.id.tooncam_detailpicture_layout_picture);
		mLayoutPicture.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With no pixel data, the view stays empty.
				if(mPixelData != null) {
					Bitmap mBitmap = Bitmap.createBitmap(mPixelData, mPictureWidth, mPictureHeight, Bitmap.Config.ARGB_8888);
					if(mBitmap != null) {
						mPictureView.setImageBitmap(mBitmap);
	
						// Load size of canvas
						mCanvasWidth = mLayoutPicture.getWidth();
						mCanvasHeight = mLayoutPicture.getHeight();
						fitPictureToCanvas();
					}
				}
			}
		}, 500);
	
		
	}

	private void fitPictureToCanvas() {
		float mRatioX = (float)mCanvasWidth / mPictureWidth;
		float mRatioY = (float)mCanvasHeight / mPictureHeight;

		// Using the smaller ratio keeps the whole picture visible. For example, a 1080x1920 canvas
		// and a 640x480 picture give ratios 1.6875 and 4.0, margins 0 and 1110, and an offset of
		// (0, 555).
		float mFixedRatio = Math.min(mRatioX, mRatioY);
		float mMarginW = mCanvasWidth - (mPictureWidth * mFixedRatio);
		float mMarginH = mCanvasHeight - (mPictureHeight * mFixedRatio);

		// Exactly fit picture to canvas
		Matrix mImageMatrix = new Matrix();
		mImageMatrix.postScale(mFixedRatio, mFixedRatio);
		// The translation is applied after the scale, so the offset is in canvas pixels.
		mImageMatrix.postTranslate(mMarginW / 2, mMarginH / 2);
		mPictureView.setImageMatrix(mImageMatrix);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;

		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The flag stops repeated back presses from calling finish and the transition again.
			if(mActivityFinish == false) {
				mActivityFinish = true; 
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			// Only the back key reports the event as not consumed.
			consumed = false;
		}

		return consumed;
	}

	@Override
	protected void onDismissScreen() {

	}

}
