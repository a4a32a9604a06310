package com.melnozo.tooncam;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnozo.tooncam.jni.JniHVCLib;
import com.melnozo.tooncam.jni.JniImageProcess;
import com.melnozo.tooncam.preference.Preference;
import com.melnozo.tooncam.util.TypeCast;
import com.melnozo.tooncam.util.UiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * \~japanese
 * <p/>
 * ToonCamメイン画面アクティビティ
 *
 */
public class ToonCamActivity extends BaseActivity {
	private final int REQ_CODE_TAKEN_PICTURE = 4;
	/**
	 * Request code for the grid screen. onActivityResult ignores the code and the result, and
	 * rebuilds the camera after any returning activity.
	 */
	private final int REQ_CODE_GRID_PICTURE = 5;
	/**
	 * Number of filter thumbnails. It is the adapter's count and the divisor for thumbnail width,
	 * and mImageIDs has exactly this many entries, so a larger value would index past that array.
	 */
	private final int GALLERY_ITEM_COUNT = 5;
	/**
	 * Defaults until decideCameraPreview runs with an open camera and replaces them with a
	 * supported preview size.
	 */
	private int PREVIEW_WIDTH = 320;
	private int PREVIEW_HEIGHT = 240;
	/**
	 * The frame is the preview turned a quarter turn, so width and height are swapped; these
	 * initializers give 240 x 320 from the defaults, and decideCameraPreview recomputes them.
	 */
	private int FRAME_WIDTH = PREVIEW_HEIGHT;
	private int FRAME_HEIGHT = PREVIEW_WIDTH;
	/**
	 * Preview frame rate; decideCameraPreview replaces it with the highest rate the camera
	 * reports.
	 */
	private int PREVIEW_RATE = 15;
	/**
	 * Gallery position of the chosen filter, used as an index into EFFECT_FILTERS; 0 matches the
	 * first thumbnail, which starts outlined.
	 */
	private int mEffectValue = 0;
	/**
	 * Current drawing-area size in pixels, written first from display metrics, then from
	 * mLayoutEffect, then by EffectView.onLayout; fitPictureToCanvas and the info dialog read it.
	 */
	private int mWindowWidth;
	private int mWindowHeight;
	/**
	 * Output pixels for one preview frame, PREVIEW_WIDTH * PREVIEW_HEIGHT ints, reallocated by
	 * each decideCameraPreview; a TransDataTask keeps the array it saw at construction.
	 */
	private int[] mTransVideoBuffer;
	/**
	 * Set by onPause when the user went to the launcher, and consumed by onRestart to rebuild the
	 * preview.
	 */
	private boolean mActivityPause = false;
	/**
	 * True from a tap until the capture finishes or fails; it blocks a second capture and keeps
	 * surfaceChanged from restarting the preview meanwhile.
	 */
	private boolean mOnTakePicture = false;
	/**
	 * Requested camera facing; CameraView may reset it to false when no front camera opens.
	 */
	private boolean mEnableCamFront = false;
	/**
	 * Gates preview processing: while false, onPreviewFrame starts no task and finished tasks do
	 * not invalidate EffectView.
	 */
	private boolean mDrawEffectView = true;

	/**
	 * The one open camera shared by every CameraView; a constructor opens one only while this is
	 * null, and surfaceDestroyed releases and nulls it.
	 */
	private Camera mCamera;
	private CameraView mCameraView;
	private EffectView mEffectView;
	private LinearLayout mLayoutCamera;
	private LinearLayout mLayoutEffect;
	private LinearLayout mLayoutSwitch;
	private ImageButton mSwitchCam;

	private LinearLayout mLayoutGallery;

	/**
	 * Created by the first CameraView and reused by later ones, so its in-flight gate survives
	 * camera rebuilds.
	 */
	private PreviewCallback mPreviewCallback;

	/**
	 * Latest filtered preview frame, replaced by each TransDataTask and drawn by
	 * EffectView.onDraw.
	 */
	private Bitmap mEffectBmp;
	private GestureDetector mDoubleTapDetector;
	private ToonCamInfoDialog mToonCamInfoDialog;

	private String[] mTextEffects;
	public int mPreviewSize = -1;
	public int mPreviewRate = 6;
	/**
	 * Gallery geometry computed in createFilterGallery, which must run before ImageAdapter.getView
	 * reads these values.
	 */
	private float mGalleryItemWidth;
	private float mGalleryItemHeight;
	private float mGalleryLayoutHeight;
	private float mGalleryPictureWidth;
	private float mGalleryPictureHeight;

	/**
	 * Rotation codes passed to the native transformVideoData; this class uses ROTATE_RIGHT for the
	 * back camera and ROTATE_LEFT_MIRROR for the front.
	 */
	public static final int ROTATE_NONE = 100;
	public static final int ROTATE_RIGHT = 101;
	public static final int ROTATE_LEFT = 102;
	public static final int ROTATE_MIRROR = 103;
	public static final int ROTATE_LEFT_MIRROR = 104;
	public static final int ROTATE_RIGHT_MIRROR = 105;

	/**
	 * Runs on return from any started activity, including the grid screen. It re-arms tapping and
	 * preview drawing and rebuilds the camera view, because surfaceDestroyed may have released the
	 * camera while this screen was hidden.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mOnTakePicture = false;
		mDrawEffectView = true;
		restartCamera();
	}

	/**
	 * Rebuilds the preview in a fixed order. The CameraView constructor must come first because
	 * decideCameraPreview does nothing without mCamera. decideCameraPreview must run before
	 * addView because surfaceChanged, fired once the view is attached, reads the PREVIEW_* sizes.
	 * The final refit adapts EffectView's matrix to FRAME sizes that may have changed.
	 */
	private void restartCamera() {
		if (mLayoutCamera != null) {
			mLayoutCamera.removeAllViewsInLayout();
		}
		if (this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			mCameraView = new CameraView(this, mEnableCamFront);
			decideCameraPreview();
			mLayoutCamera.addView(mCameraView);
			if (mEffectView != null) {
				mEffectView.fitPictureToCanvas();
			}
		} else {
			UiUtil.showAlertDialog(
					this,
					getResources().getString(R.string.dialog_title_appname),
					getResources().getString(
							R.string.dialog_fail_to_detect_camera_message),
					getResources().getString(R.string.dialog_ok_button_text));
		}
	}

	@Override
	protected void onDismissScreen() {
		if (mLayoutCamera != null) {
			mLayoutCamera.removeAllViewsInLayout();
		}
		if (this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			mCameraView = new CameraView(this, mEnableCamFront);
			decideCameraPreview();
			mLayoutCamera.addView(mCameraView);
		} else {
			UiUtil.showAlertDialog(
					this,
					getResources().getString(R.string.dialog_title_appname),
					getResources().getString(
							R.string.dialog_fail_to_detect_camera_message),
					getResources().getString(R.string.dialog_ok_button_text));
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tooncam_activity);

		// The info dialog appears unless its "don't show" preference was saved; it is not
		// cancelable, so only its two buttons close it.
		boolean mIsDontShow = Preference.getBoolean(getApplicationContext(),
				"key_dontshowagain", false);
		if (!mIsDontShow) {
			mToonCamInfoDialog = new ToonCamInfoDialog(this);
			mToonCamInfoDialog.setCancelable(false);
			mToonCamInfoDialog.show();
		}

		// Provisional size from the display; the posted block below replaces it with the effect
		// layout's measured size.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		mWindowWidth = mDisplayMetrics.widthPixels;
		mWindowHeight = mDisplayMetrics.heightPixels;

		// The native video session is initialized and then started here, and released in
		// onDestroy.
		JniHVCLib mJniHVCLib = new JniHVCLib();
		mJniHVCLib.initVideoCall();
		mJniHVCLib.startVideoCall();

		mLayoutCamera = (LinearLayout) findViewById(R.id.tooncam_video_camera);
		mLayoutEffect = (LinearLayout) findViewById(R.id.tooncam_video_camera_effect);
		mLayoutSwitch = (LinearLayout) findViewById(R.id.tooncam_video_camera_switchcam);

		if (this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// Posting defers the setup to a later turn of the UI message queue, so the effect
			// layout can be measured before its width and height are read here and in EffectView's
			// constructor.
			mLayoutEffect.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWindowWidth = mLayoutEffect.getWidth();
					mWindowHeight = mLayoutEffect.getHeight();

					// The switch button appears only above SDK 8, since Camera.getNumberOfCameras,
					// CameraInfo and Camera.open(int), used for the front camera, arrived in API
					// 9.
					if (Integer.parseInt(Build.VERSION.SDK) > 8) {
						mSwitchCam = new ImageButton(ToonCamActivity.this);
						mSwitchCam
								.setBackgroundResource(R.drawable.switchcam_button);
						mSwitchCam.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Pressing dims the background to alpha 102 of 255 and releasing
								// restores it; returning false lets the click listener still
								// receive the tap.
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN: {
									mSwitchCam
											.getBackground()
											.setAlpha(102);
									break;
								}
								case MotionEvent.ACTION_UP: {
									mSwitchCam.getBackground().setAlpha(
											255);
									break;
								}
								}
								return false;
							}
						});
						mSwitchCam.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Preview drawing is paused while cameras are swapped and
								// re-enabled at the end of the click.
								mDrawEffectView = false;
								if (ToonCamActivity.this
										.getPackageManager()
										.hasSystemFeature(
												PackageManager.FEATURE_CAMERA)) {
									// Toggles the requested facing; the new CameraView may set it
									// back to false if no front camera can be opened.
									if (!mEnableCamFront) {
										mEnableCamFront = true;
									} else {
										mEnableCamFront = false;
									}
									// Detaching the old CameraView lets its surface go away; if
									// surfaceDestroyed runs, mCamera is released and nulled, and
									// the constructor below opens a camera only in that case.
									if (mLayoutCamera != null) {
										mLayoutCamera.removeAllViewsInLayout();
									}
									mCameraView = new CameraView(
											ToonCamActivity.this,
											mEnableCamFront);
									decideCameraPreview();
									mLayoutCamera.addView(mCameraView);
								} else {
									UiUtil.showAlertDialog(
											ToonCamActivity.this,
											getResources()
													.getString(
															R.string.dialog_title_appname),
											getResources()
													.getString(
															R.string.dialog_fail_to_detect_camera_message),
											getResources()
													.getString(
															R.string.dialog_ok_button_text));
								}
								mDrawEffectView = true;
							}
						});
						// Button size and margins scale with WINDOW_HEIGHT; for 800 that gives 96
						// x 48 with 10 px from the top and right.
						int mLayoutWidth = (int) (WINDOW_HEIGHT / 8.3F);
						int mLayoutHeight = (int) (WINDOW_HEIGHT / 16.6F);
						int mMarginTop = (int) (WINDOW_HEIGHT / 80.0F);
						int mMarginRight = (int) (WINDOW_HEIGHT / 80.0F);
						mSwitchCam.setLayoutParams(new FrameLayout.LayoutParams(
								mLayoutWidth, mLayoutHeight));
						mLayoutSwitch.addView(mSwitchCam);
						mLayoutSwitch.setPadding(0, mMarginTop, mMarginRight, 0);
					}

					// Order matters: the camera opens in the constructor, decideCameraPreview then
					// fixes the sizes, and only then is the view attached so surfaceChanged uses
					// them.
					mCameraView = new CameraView(ToonCamActivity.this,
							mEnableCamFront);
					decideCameraPreview();
					mLayoutCamera.addView(mCameraView);

					// Created after decideCameraPreview so its constructor fits the matrix to the
					// updated FRAME sizes.
					mEffectView = new EffectView(ToonCamActivity.this);
					mLayoutEffect.addView(mEffectView);

					// Returning true from onTouch keeps the whole gesture flowing to this view,
					// which the detector needs to confirm a single tap.
					mDoubleTapDetector = new GestureDetector(
							new DoubleTapListener());
					mEffectView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (mDoubleTapDetector != null) {
								mDoubleTapDetector.onTouchEvent(event);
							}
							return true;
						}
					});

					// Built last because it sizes itself from WINDOW_WIDTH and fills the mGallery*
					// fields that the adapter reads.
					createFilterGallery();
				}
			}, 0);
		} else {
			UiUtil.showAlertDialog(
					ToonCamActivity.this,
					getResources().getString(R.string.dialog_title_appname),
					getResources().getString(
							R.string.dialog_fail_to_detect_camera_message),
					getResources().getString(R.string.dialog_ok_button_text));
		}
	}

	/**
	 * Lays out five equal square thumbnails with equal gaps across the width. With WINDOW_WIDTH
	 * 480, the padding is 10 and the width is (480 - 60) / 5 = 84 (integer division happens before
	 * the float assignment). The gallery height is then 126. The six paddings are two outer ones
	 * plus four gaps: 5 * 84 + 4 * 10 + 2 * 10 = 480.
	 */
	private void createFilterGallery() {
		mTextEffects = getResources().getStringArray(R.array.photo_effects);

		int mItemPadding = WINDOW_WIDTH / 48;

		mGalleryPictureWidth = (WINDOW_WIDTH - (mItemPadding * 6)) / GALLERY_ITEM_COUNT;
		mGalleryPictureHeight = mGalleryPictureWidth;
		mGalleryLayoutHeight = mGalleryPictureWidth * 1.5F;

		mLayoutGallery = (LinearLayout) findViewById(R.id.tooncam_video_layout_gallery);
		mLayoutGallery.getLayoutParams().height = (int) mGalleryLayoutHeight;

		mGalleryItemWidth = mGalleryPictureWidth;
		mGalleryItemHeight = mGalleryLayoutHeight;

		ImageAdapter mImageAdapter = new ImageAdapter(this);
		LinearLayout mLayoutItems = new LinearLayout(this);
		mLayoutItems.setLayoutParams(new LinearLayout.LayoutParams(
				(int) mGalleryItemWidth, (int) mGalleryItemHeight));

		// getView is called once per position in order with no convertView, so the adapter's
		// holder list index equals the position, which its click handler relies on.
		for (int x = 0; x < GALLERY_ITEM_COUNT; x++) {
			View mConvertView = mImageAdapter.getView(x, null, mLayoutItems);
			mLayoutItems.addView(mConvertView);
		}

		HorizontalScrollView mHorizontalScrollView = new HorizontalScrollView(
				this);
		mHorizontalScrollView.addView(mLayoutItems);
		// Scroll bars and fading edges are turned off so only the thumbnails show.
		mHorizontalScrollView.setScrollbarFadingEnabled(false);
		mHorizontalScrollView.setVerticalScrollBarEnabled(false);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		mHorizontalScrollView.setFadingEdgeLength(0);
		mHorizontalScrollView.setSmoothScrollingEnabled(true);

		mLayoutGallery.setPadding(mItemPadding, 0, mItemPadding, 0);
		mLayoutGallery.addView(mHorizontalScrollView);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.melnozo.tooncam.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The ad view is stopped, destroyed and dropped before the native video session is
		// released.
		super.onDestroy();
		if (mAdView != null) {
			mAdView.stopLoading();
			mAdView.destroy();
			mAdView = null;
		}
		JniHVCLib mJniHVCLib = new JniHVCLib();
		mJniHVCLib.releaseVideoCall();
	}

	/**
	 * カメラプレビューの解像度設定
	 */
	private void decideCameraPreview() {
		// Does nothing when no camera is open, so a CameraView must be constructed first. It picks
		// the narrowest supported size, with later entries of equal width winning, then prefers
		// 320 x 240 if listed. Example: sizes 640x480, 320x240, 176x144 give 176x144 from the
		// loop, then 320x240. get(0) expects a non-empty size list.
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> mSize = parameters.getSupportedPreviewSizes();
			PREVIEW_WIDTH = mSize.get(0).width;

			boolean isSupport320X240 = false;
			for (Camera.Size size : mSize) {
				if (PREVIEW_WIDTH >= size.width) {
					PREVIEW_WIDTH = size.width;
					PREVIEW_HEIGHT = size.height;
				}
				if (size.width == 320 && size.height == 240) {
					isSupport320X240 = true;
				}
			}

			if(isSupport320X240){
				PREVIEW_WIDTH = 320;
				PREVIEW_HEIGHT = 240;
			}

			// 特定機種はプレビューサイズを固定
			if (Build.MODEL.contains("SHW-M440")
					|| Build.MODEL.contains("SHV-E210")) {
				PREVIEW_WIDTH = 352;
				PREVIEW_HEIGHT = 288;
			}
			// 特定機種のフロントカメラはプレビューサイズを固定
			if (Build.MODEL.contains("LG-F160") && mEnableCamFront) {
				PREVIEW_WIDTH = 480;
				PREVIEW_HEIGHT = 320;
			}
			// Sized before FRAME_* are set; TransDataTask writes a whole rotated frame into it,
			// which has the same pixel count either way round.
			mTransVideoBuffer = new int[PREVIEW_WIDTH * PREVIEW_HEIGHT];

			FRAME_HEIGHT = PREVIEW_WIDTH;
			FRAME_WIDTH = PREVIEW_HEIGHT;

			// Picks the highest reported rate, for example [15, 30, 24] gives 30; an empty rate
			// list would fail at get(0).
			List<Integer> mRates = parameters.getSupportedPreviewFrameRates();
			PREVIEW_RATE = mRates.get(0);
			for (Integer rate : mRates) {
				if (PREVIEW_RATE < rate) {
					PREVIEW_RATE = rate;
				}
			}
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Looks at the top activity of the most recent task. Only when its class name contains
		// "Launcher", meaning the user went home, is the camera view torn down and a rebuild
		// flagged for onRestart. Other pauses leave the preview as it is.
		super.onPause();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String mTopClassName = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();
		if (mTopClassName.contains("Launcher")
				&& mLayoutCamera != null) {
			mActivityPause = true;
			mLayoutCamera.removeAllViewsInLayout();
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The preview is rebuilt if onPause tore it down, or if the hidden surface released the
		// camera while another app was on top.
		if (mActivityPause || (mCameraView != null && mCamera == null)) {
			// Cleared first so a later restart does not rebuild again unless onPause flags it
			// anew.
			mActivityPause = false;
			if (this.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {
				mLayoutCamera.removeAllViewsInLayout();
				mCameraView = new CameraView(this, mEnableCamFront);
				decideCameraPreview();
				mLayoutCamera.addView(mCameraView);
			} else {
				UiUtil.showAlertDialog(
						this,
						getResources().getString(R.string.dialog_title_appname),
						getResources().getString(
								R.string.dialog_fail_to_detect_camera_message),
						getResources().getString(R.string.dialog_ok_button_text));
			}
		}
	}

	/**
	 * アイテムのスタイルを設定するViewHolder
	 *
	 */
	private class ViewHolder {
		/**
		 * Holds one gallery item's views so the click handler can change every item's selection
		 * outline.
		 */
		private LinearLayout mLayoutItem;
		private FrameLayout mItemLayoutFrame;
		private LinearLayout mItemLayoutPicture;
		private LinearLayout mItemLayoutPictureFrame;
		private ImageView mItemPicture;
		private ImageView mItemPictureFrame;
		private TextView mItemText;
	}

	/**
	 * フィルタ選択などのギャラリーアダプタ
	 *
	 */
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Builds gallery items directly rather than through an AdapterView; createFilterGallery
		 * calls getView once per position.
		 */
		private Context mContext;
		private LayoutInflater mInflater;

		private int mItemSpacing;

		private ViewHolder mViewHolder;

		/**
		 * Position indexes this array, mTextEffects and, through mEffectValue, EFFECT_FILTERS, so
		 * the three must list filters in the same order.
		 */
		private Integer[] mImageIDs = { R.drawable.filter_2, R.drawable.filter_3,
				R.drawable.filter_5, R.drawable.filter_6, R.drawable.filter_7 };

		/**
		 * Every holder is appended in creation order; the click handler assumes index x is
		 * position x.
		 */
		private ArrayList<ViewHolder> mViewHolderList;

		/**
		 * コンストラクタ
		 */
		public ImageAdapter(Context context) {
			// Item spacing equals the gallery's outer padding, WINDOW_WIDTH / 48, which keeps the
			// width calculation in createFilterGallery exact.
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mItemSpacing = WINDOW_WIDTH / 48;
			mViewHolderList = new ArrayList<ViewHolder>();
		}

		@Override
		public int getCount() {
			return GALLERY_ITEM_COUNT;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Makes fresh views and a fresh holder on each call and ignores convertView.
			mViewHolder = new ViewHolder();
			mViewHolder.mLayoutItem = new LinearLayout(mContext);
			mViewHolder.mLayoutItem.setLayoutParams(new LinearLayout.LayoutParams(
					(int) mGalleryItemWidth, (int) mGalleryItemHeight));

			// first position don't have margin
			if (position != 0) {
				// The cast holds because LinearLayout.LayoutParams extends MarginLayoutParams;
				// only the left margin becomes the item spacing.
				ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) mViewHolder.mLayoutItem
						.getLayoutParams();
				mMarginLayoutParams.setMargins(mItemSpacing,
						mMarginLayoutParams.topMargin,
						mMarginLayoutParams.rightMargin,
						mMarginLayoutParams.bottomMargin);
			}
			mViewHolder.mLayoutItem.setGravity(Gravity.CENTER_VERTICAL);
			mViewHolder.mLayoutItem.setOrientation(LinearLayout.VERTICAL);

			View mItemView = mInflater.inflate(R.layout.tooncam_gallery_item,
					null);
			mViewHolder.mItemLayoutFrame = (FrameLayout) mItemView
					.findViewById(R.id.tooncam_gallery_item_frame);

			mViewHolder.mItemPicture = new ImageView(mContext);
			// Each thumbnail is decoded from its resource and given 16 px rounded corners.
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
					mImageIDs[position]);
			mViewHolder.mItemPicture.setImageBitmap(getRoundedCornerBitmap(
					mBitmap, 16));
			mViewHolder.mItemPicture.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewHolder.mItemPicture.setLayoutParams(new LinearLayout.LayoutParams(
					(int) mGalleryPictureWidth, (int) mGalleryPictureHeight));
			mViewHolder.mItemPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a thumbnail sets mEffectValue, which the next preview task and the
					// next capture read. It then outlines this item and clears the outline on
					// every other item.
					if (mViewHolderList != null) {
						mEffectValue = position;
						for (int x = 0; x < mViewHolderList.size(); x++) {
							if (x == position) {
								mViewHolderList
										.get(x)
										.mItemPictureFrame
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.gallery_item_outline_select_bg));
							} else {
								mViewHolderList.get(x).mItemPictureFrame
										.setBackgroundDrawable(null);
							}
						}
					}
				}
			});

			mViewHolder.mItemPictureFrame = new ImageView(mContext);
			mViewHolder.mItemPictureFrame.setImageBitmap(null);
			mViewHolder.mItemPictureFrame.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewHolder.mItemPictureFrame.setLayoutParams(new LinearLayout.LayoutParams(
					(int) mGalleryPictureWidth, (int) mGalleryPictureHeight));
			// The first item starts outlined to match mEffectValue's initial 0.
			if (position == 0) {
				mViewHolder.mItemPictureFrame.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.gallery_item_outline_select_bg));
			}

			// The picture area takes 75% of the item height, for example 126 * 0.75 = 94.5, cast
			// to 94; the rest holds the label below.
			float mLayoutPictureWidth = mGalleryItemWidth;
			float mLayoutPictureHeight = mGalleryItemHeight
					* 0.75F;

			mViewHolder.mItemLayoutPicture = new LinearLayout(mContext);
			mViewHolder.mItemLayoutPicture
					.setLayoutParams(new LinearLayout.LayoutParams(
							(int) mLayoutPictureWidth, (int) mLayoutPictureHeight));
			mViewHolder.mItemLayoutPicture.setGravity(Gravity.CENTER);
			mViewHolder.mItemLayoutPicture.addView(mViewHolder.mItemPicture);

			mViewHolder.mItemLayoutPictureFrame = new LinearLayout(mContext);
			mViewHolder.mItemLayoutPictureFrame
					.setLayoutParams(new LinearLayout.LayoutParams(
							(int) mLayoutPictureWidth,
							(int) mLayoutPictureHeight));
			mViewHolder.mItemLayoutPictureFrame.setGravity(Gravity.CENTER);
			mViewHolder.mItemLayoutPictureFrame
					.addView(mViewHolder.mItemPictureFrame);

			// Picture and outline sit in two same-size centered layouts stacked in the
			// FrameLayout, so the outline draws over the thumbnail.
			mViewHolder.mItemLayoutFrame.addView(mViewHolder.mItemLayoutPicture);
			mViewHolder.mItemLayoutFrame.addView(mViewHolder.mItemLayoutPictureFrame);

			mViewHolder.mItemText = (TextView) mItemView
					.findViewById(R.id.tooncam_gallery_item_text);
			mViewHolder.mItemText.setText(mTextEffects[position]);

			mViewHolder.mLayoutItem.addView(mItemView);
			mViewHolderList.add(mViewHolder);
			return mViewHolder.mLayoutItem;
		}
	}

	/**
	 * ToonCam説明ダイアログ
	 *
	 */
	private class ToonCamInfoDialog extends Dialog implements
			View.OnClickListener {
		/**
		 * Full-screen translucent dialog whose panel is sized from the activity's window size once
		 * its views exist.
		 */
		private Button mBtnOK;
		private Button mBtnDontShow;
		private LinearLayout mLayoutRoot;
		private LinearLayout mLayoutText;
		private LinearLayout mLayoutButton;

		public ToonCamInfoDialog(Context context) {
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A new LayoutParams replaces the window attributes, dimming what is behind the dialog
			// to 0.8.
			WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			mLayoutParams.dimAmount = 0.8F;
			getWindow().setAttributes(mLayoutParams);
			setContentView(R.layout.tooncam_info_dialog);

			mBtnOK = (Button) findViewById(R.id.tooncam_info_dialog_button_ok);
			mBtnDontShow = (Button) findViewById(R.id.tooncam_info_dialog_button_dontshow);
			mLayoutRoot = (LinearLayout) findViewById(R.id.tooncam_info_dialog_root);
			// For a 480 x 800 window the panel is 384 x 240 with 24 px top and bottom padding.
			mLayoutRoot.post(new Runnable() {
				@Override
				public void run() {
					mLayoutRoot.getLayoutParams().width = (int) (mWindowWidth * 0.8F);
					mLayoutRoot.getLayoutParams().height = (int) (mWindowHeight * 0.3);
					int mPaddingTop = mWindowWidth / 10 / 2;
					int mPaddingBottom = mWindowWidth / 10 / 2;
					mLayoutRoot.setPadding(0, mPaddingTop, 0, mPaddingBottom);
				}
			});
			mLayoutText = (LinearLayout) findViewById(R.id.tooncam_info_dialog_layout_text);
			mLayoutText.post(new Runnable() {
				@Override
				public void run() {
					// Text gets one tenth of the window width on each side, 48 px for a 480 wide
					// window.
					int mPaddingLeft = mWindowWidth / 10;
					int mPaddingRight = mWindowWidth / 10;
					mLayoutText.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
				}
			});
			mLayoutButton = (LinearLayout) findViewById(R.id.tooncam_info_layout_button);
			mLayoutButton.post(new Runnable() {
				@Override
				public void run() {
					// For an 800 high window the button row is 800 / 10 * 5 / 6 = 66 px, after
					// integer division, with 24 px side padding for a 480 wide window.
					int mPaddingLeft = mWindowWidth / 10 / 2;
					int mPaddingRight = mWindowWidth / 10 / 2;
					mLayoutButton.getLayoutParams().height = mWindowHeight
							/ 10 * 5 / 6;
					mLayoutButton.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
				}
			});

			mBtnOK.setOnClickListener(this);
			mBtnDontShow.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// "Don't show" saves the preference before dismissing, while OK only dismisses, so the
			// dialog returns on the next launch. Both clear the outer field, and the isShowing
			// check makes a repeated click do nothing.
			switch (v.getId()) {
			case R.id.tooncam_info_dialog_button_dontshow: {
				if (mToonCamInfoDialog != null && mToonCamInfoDialog.isShowing()) {
					Preference.putBoolean(getApplicationContext(),
							"key_dontshowagain", true);
					mToonCamInfoDialog.dismiss();
					mToonCamInfoDialog = null;
				}
				break;
			}
			case R.id.tooncam_info_dialog_button_ok: {
				if (mToonCamInfoDialog != null && mToonCamInfoDialog.isShowing()) {
					mToonCamInfoDialog.dismiss();
					mToonCamInfoDialog = null;
				}
				break;
			}
			}
		}
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size. A rounded rectangle is drawn on a
	 * transparent canvas as a mask, then the source is drawn with SRC_IN so its pixels stay only
	 * inside the mask and the corners remain transparent. The input bitmap is not recycled.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap mResult = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final int mColor = 0xff424242;
		final Canvas mCanvas = new Canvas(mResult);
		final Paint mPaint = new Paint();
		final Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF mRectF = new RectF(mRect);
		final float mRoundPx = roundPx;
		mPaint.setAntiAlias(true);
		mCanvas.drawARGB(0, 0, 0, 0);
		mPaint.setColor(mColor);
		mCanvas.drawRoundRect(mRectF, mRoundPx, mRoundPx, mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(bitmap, mRect, mRect, mPaint);
		return mResult;
	}

	/**
	 * カメラ撮影を実行する
	 */
	private void takePicture() {
		// The caller has already set mOnTakePicture. The preview callback is detached before
		// capture so no frame task starts, and only a JPEG callback is requested. Any exception,
		// or no open camera, resets both flags and rebuilds the preview.
		if (mCamera != null) {
			try {
				mDrawEffectView = false;
				mCamera.setPreviewCallback(null);
				mCamera.takePicture(null, null, mJpegPictureCallback);
			} catch (Exception e) {
				mOnTakePicture = false;
				mDrawEffectView = true;
				restartCamera();
			}
		} else {
			mOnTakePicture = false;
			mDrawEffectView = true;
			restartCamera();
		}
	}

	private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	private Camera.PictureCallback mRawPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	/**
	 * Passes the compressed JPEG bytes to a new EffectTask; the preview stays stopped until the
	 * grid screen returns or the task fails.
	 */
	private Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			new EffectTask().execute(data);
		}
	};

	/**
	 * Shows a progress dialog and runs eight filter threads on the JPEG. It publishes their
	 * results to ToonCamGridActivity's static arrays and opens that screen on success. On failure
	 * it restores the live preview.
	 */
	public class EffectTask extends AsyncTask<Object, Boolean, Boolean> {

		private LowCartoonThread mLowToonThread;
		private HighCartoonThread mHighToonThread;
		private LowEdgeThread mLowEdgeThread;
		private HighEdgeThread mHighEdgeThread;
		private EffectFilter2Thread mEffectFilter2Thread;
		private EffectFilter3Thread mEffectFilter3Thread;
		private EffectFilter4Thread mEffectFilter4Thread;
		private EffectRealThread mEffectRealThread;

		@Override
		protected void onPreExecute() {
			UiUtil.showProgressDialog(
					ToonCamActivity.this,
					getResources().getString(R.string.dialog_title_appname),
					getResources().getString(
							R.string.progressdialog_request_message));
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// The eight threads share this one byte array, and each decodes its own bitmap from
			// it; nulling the local drops only this method's reference.
			byte[] mData = (byte[]) params[0];
			mLowToonThread = new LowCartoonThread(mData);
			mHighToonThread = new HighCartoonThread(mData);
			mLowEdgeThread = new LowEdgeThread(mData);
			mHighEdgeThread = new HighEdgeThread(mData);
			mEffectFilter2Thread = new EffectFilter2Thread(mData);
			mEffectFilter3Thread = new EffectFilter3Thread(mData);
			mEffectFilter4Thread = new EffectFilter4Thread(mData);
			mEffectRealThread = new EffectRealThread(mData);
			mData = null;

			// All threads start before any is joined, so they run at once and peak memory holds
			// every decode and buffer together.
			mHighToonThread.start();
			mLowToonThread.start();
			mHighEdgeThread.start();
			mLowEdgeThread.start();
			mEffectFilter2Thread.start();
			mEffectFilter3Thread.start();
			mEffectFilter4Thread.start();
			mEffectRealThread.start();
			// Waits for all eight threads; an interruption returns false, which sends
			// onPostExecute down the failure path.
			try {
				mHighToonThread.join();
				mLowToonThread.join();
				mHighEdgeThread.join();
				mLowEdgeThread.join();
				mEffectFilter2Thread.join();
				mEffectFilter3Thread.join();
				mEffectFilter4Thread.join();
				mEffectRealThread.join();
			} catch (InterruptedException e) {
				return false;
			}

			// Results are published only if all eight threads succeeded.
			if (mLowToonThread.mResult == true && mHighToonThread.mResult == true
					&& mLowEdgeThread.mResult == true
					&& mHighEdgeThread.mResult == true
					&& mEffectFilter2Thread.mResult == true
					&& mEffectFilter3Thread.mResult == true
					&& mEffectFilter4Thread.mResult == true
					&& mEffectRealThread.mResult == true) {
				// The output of the selected filter goes into slot 0, and the other outputs follow
				// in a fixed order. Widths and heights are swapped because each thread's mWidth
				// and mHeight are from before its quarter-turn rotation. Filter values other than
				// the five in EFFECT_FILTERS leave the grid arrays as they were.
				if (EFFECT_FILTERS[mEffectValue] == EFFECT_CARTOON) {
					ToonCamGridActivity.mPictureWidth[0] = mLowToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[0] = mLowToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[1] = mHighToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[1] = mHighToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[2] = mLowEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[2] = mLowEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[3] = mHighEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[3] = mHighEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[4] = mEffectFilter2Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[4] = mEffectFilter2Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[5] = mEffectFilter3Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[5] = mEffectFilter3Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[6] = mEffectFilter4Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[6] = mEffectFilter4Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[7] = mEffectRealThread.mHeight;
					ToonCamGridActivity.mPictureHeight[7] = mEffectRealThread.mWidth;

					ToonCamGridActivity.mPixelDataArray[0] = mLowToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[1] = mHighToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[2] = mLowEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[3] = mHighEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[4] = mEffectFilter2Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[5] = mEffectFilter3Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[6] = mEffectFilter4Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[7] = mEffectRealThread.mTransBuffer;
				} else if (EFFECT_FILTERS[mEffectValue] == EFFECT_INKNWASH) {
					ToonCamGridActivity.mPictureWidth[0] = mLowEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[0] = mLowEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[1] = mHighEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[1] = mHighEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[2] = mLowToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[2] = mLowToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[3] = mHighToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[3] = mHighToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[4] = mEffectFilter2Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[4] = mEffectFilter2Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[5] = mEffectFilter3Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[5] = mEffectFilter3Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[6] = mEffectFilter4Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[6] = mEffectFilter4Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[7] = mEffectRealThread.mHeight;
					ToonCamGridActivity.mPictureHeight[7] = mEffectRealThread.mWidth;

					ToonCamGridActivity.mPixelDataArray[0] = mLowEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[1] = mHighEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[2] = mLowToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[3] = mHighToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[4] = mEffectFilter2Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[5] = mEffectFilter3Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[6] = mEffectFilter4Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[7] = mEffectRealThread.mTransBuffer;
				} else if (EFFECT_FILTERS[mEffectValue] == EFFECT_FILTER_2) {
					ToonCamGridActivity.mPictureWidth[0] = mEffectFilter2Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[0] = mEffectFilter2Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[1] = mLowToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[1] = mLowToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[2] = mHighToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[2] = mHighToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[3] = mLowEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[3] = mLowEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[4] = mHighEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[4] = mHighEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[5] = mEffectFilter3Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[5] = mEffectFilter3Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[6] = mEffectFilter4Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[6] = mEffectFilter4Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[7] = mEffectRealThread.mHeight;
					ToonCamGridActivity.mPictureHeight[7] = mEffectRealThread.mWidth;

					ToonCamGridActivity.mPixelDataArray[0] = mEffectFilter2Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[1] = mLowToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[2] = mHighToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[3] = mLowEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[4] = mHighEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[5] = mEffectFilter3Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[6] = mEffectFilter4Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[7] = mEffectRealThread.mTransBuffer;
				} else if (EFFECT_FILTERS[mEffectValue] == EFFECT_FILTER_3) {
					ToonCamGridActivity.mPictureWidth[0] = mEffectFilter3Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[0] = mEffectFilter3Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[1] = mLowToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[1] = mLowToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[2] = mHighToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[2] = mHighToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[3] = mLowEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[3] = mLowEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[4] = mHighEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[4] = mHighEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[5] = mEffectFilter2Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[5] = mEffectFilter2Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[6] = mEffectFilter4Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[6] = mEffectFilter4Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[7] = mEffectRealThread.mHeight;
					ToonCamGridActivity.mPictureHeight[7] = mEffectRealThread.mWidth;

					ToonCamGridActivity.mPixelDataArray[0] = mEffectFilter3Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[1] = mLowToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[2] = mHighToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[3] = mLowEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[4] = mHighEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[5] = mEffectFilter2Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[6] = mEffectFilter4Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[7] = mEffectRealThread.mTransBuffer;
				} else if (EFFECT_FILTERS[mEffectValue] == EFFECT_FILTER_4) {
					ToonCamGridActivity.mPictureWidth[0] = mEffectFilter4Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[0] = mEffectFilter4Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[1] = mLowToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[1] = mLowToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[2] = mHighToonThread.mHeight;
					ToonCamGridActivity.mPictureHeight[2] = mHighToonThread.mWidth;

					ToonCamGridActivity.mPictureWidth[3] = mLowEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[3] = mLowEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[4] = mHighEdgeThread.mHeight;
					ToonCamGridActivity.mPictureHeight[4] = mHighEdgeThread.mWidth;

					ToonCamGridActivity.mPictureWidth[5] = mEffectFilter2Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[5] = mEffectFilter2Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[6] = mEffectFilter3Thread.mHeight;
					ToonCamGridActivity.mPictureHeight[6] = mEffectFilter3Thread.mWidth;

					ToonCamGridActivity.mPictureWidth[7] = mEffectRealThread.mHeight;
					ToonCamGridActivity.mPictureHeight[7] = mEffectRealThread.mWidth;

					ToonCamGridActivity.mPixelDataArray[0] = mEffectFilter4Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[1] = mLowToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[2] = mHighToonThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[3] = mLowEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[4] = mHighEdgeThread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[5] = mEffectFilter2Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[6] = mEffectFilter3Thread.mTransBuffer;
					ToonCamGridActivity.mPixelDataArray[7] = mEffectRealThread.mTransBuffer;
				}
				// Clears the threads' own references after the arrays are handed to the grid
				// screen, so the thread objects no longer hold them.
				mLowToonThread.mTransBuffer = null;
				mHighToonThread.mTransBuffer = null;
				mLowEdgeThread.mTransBuffer = null;
				mHighEdgeThread.mTransBuffer = null;
				mEffectFilter2Thread.mTransBuffer = null;
				mEffectFilter3Thread.mTransBuffer = null;
				mEffectFilter4Thread.mTransBuffer = null;
				mEffectRealThread.mTransBuffer = null;

				// True only if all eight slots are non-null, including any slot that a value
				// outside the five branches left from an earlier capture.
				return (ToonCamGridActivity.mPixelDataArray[0] != null
						&& ToonCamGridActivity.mPixelDataArray[1] != null
						&& ToonCamGridActivity.mPixelDataArray[2] != null
						&& ToonCamGridActivity.mPixelDataArray[3] != null
						&& ToonCamGridActivity.mPixelDataArray[4] != null
						&& ToonCamGridActivity.mPixelDataArray[5] != null
						&& ToonCamGridActivity.mPixelDataArray[6] != null && ToonCamGridActivity.mPixelDataArray[7] != null) ? true
						: false;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Boolean... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the grid screen opens with a fade, and onActivityResult later restores
			// the preview. On failure the flags are reset, the preview rebuilt and an error toast
			// shown.
			UiUtil.dismissProgressDialog();
			if (result) {
				Intent mIntent = new Intent(ToonCamActivity.this,
						ToonCamGridActivity.class);
				startActivityForResult(mIntent, REQ_CODE_GRID_PICTURE);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				mOnTakePicture = false;
				mDrawEffectView = true;
				restartCamera();
				Toast.makeText(
						ToonCamActivity.this,
						getResources().getString(
								R.string.toast_error_change_effect),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			mOnTakePicture = false;
			mDrawEffectView = true;
			restartCamera();
		}
	}

	/**
	 * Only a confirmed single tap, reported after the double-tap timeout, takes a picture; double
	 * taps do nothing.
	 */
	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The flag stays set until a result or failure clears it, so taps during a capture are
			// ignored.
			if (mOnTakePicture == false) {
				mOnTakePicture = true;
				takePicture();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	}

	/**
	 * カメラキャプチャプレビュー
	 *
	 */
	public class CameraView extends SurfaceView implements
			SurfaceHolder.Callback {

		/**
		 * The holder is registered in the constructor so surface callbacks drive the preview start
		 * and camera release.
		 */
		private SurfaceHolder mCameraHolder;

		public CameraView(Context context, boolean isFront) {
			super(context);

			// Opens a camera only when none is held. For the front camera it scans for the first
			// front-facing index and opens it. If that open throws, it opens the default camera
			// and marks the back camera in use. If no front camera exists, the check below opens
			// the default one.
			if (mCamera == null) {
				try {
					if (isFront) {
						Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
						int mCameraNumber = Camera.getNumberOfCameras();
						for (int mCameraIndex = 0; mCameraIndex < mCameraNumber; mCameraIndex++) {
							Camera.getCameraInfo(mCameraIndex, mCameraInfo);
							if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								try {
									mCamera = Camera.open(mCameraIndex);
									mEnableCamFront = true;
									break;
								} catch (RuntimeException exception) {
									mCamera = Camera.open();
									mEnableCamFront = false;
									break;
								}
							}
						}
					} else {
						mCamera = Camera.open();
						mEnableCamFront = false;
					}

					if (mCamera == null) {
						mCamera = Camera.open();
						mEnableCamFront = false;
					}
				} catch (NullPointerException e) {
					UiUtil.showAlertDialog(
							ToonCamActivity.this,
							getResources().getString(
									R.string.dialog_title_appname),
							getResources()
									.getString(
											R.string.dialog_fail_to_connect_camera_message),
							getResources().getString(
									R.string.dialog_ok_button_text));
				} catch (RuntimeException e) {
					UiUtil.showAlertDialog(
							ToonCamActivity.this,
							getResources().getString(R.string.dialog_title_appname),
							getResources().getString(R.string.dialog_fail_to_connect_camera_message),
							getResources().getString(R.string.dialog_ok_button_text));
				}
			}

			if (mCameraHolder == null) {
				mCameraHolder = getHolder();
				mCameraHolder.addCallback(this);
				// Push buffers is the surface type the camera preview needs on older platforms;
				// newer platforms set it automatically.
				mCameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}

			// One callback is created and reused by later CameraViews.
			if (mPreviewCallback == null) {
				mPreviewCallback = new PreviewCallback();
			}
		}

		/*
		 * (非 Javadoc)
		 *
		 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.
		 * view.SurfaceHolder, int, int, int)
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Applies the size and rate from decideCameraPreview and the NV21 format, which gives
			// 320 * 240 * 3 / 2 = 115200 bytes per 320 x 240 frame. The preview is not restarted
			// during a capture.
			if (mOnTakePicture == false && mCamera != null) {
				Camera.Parameters mParameters = mCamera.getParameters();
				mParameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
				mParameters.setPreviewFrameRate(PREVIEW_RATE);
				mParameters.setPreviewFormat(ImageFormat.NV21);
				mCamera.setParameters(mParameters);
				mCamera.startPreview();
			}
		}

		/*
		 * (非 Javadoc)
		 *
		 * @see
		 * android.view.SurfaceHolder.Callback#surfaceCreated(android.view
		 * .SurfaceHolder)
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Attaches the frame callback and the display before surfaceChanged starts the
			// preview. If setPreviewDisplay fails, the camera is released and nulled, which
			// onRestart detects in order to rebuild.
			if (mCamera != null) {
				try {
					mCamera.setPreviewCallback(mPreviewCallback);
					mCamera.setPreviewDisplay(mCameraHolder);
				} catch (IOException exception) {
					mCamera.release();
					mCamera = null;
				}
			}
		}

		/*
		 * (非 Javadoc)
		 *
		 * @see
		 * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view
		 * .SurfaceHolder)
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Stops and releases the camera and nulls the shared field so the next CameraView can
			// open one.
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}
		}
	}

	/**
	 * Runs at most one TransDataTask at a time; frames that arrive while one is in flight are
	 * dropped.
	 */
	public class PreviewCallback implements Camera.PreviewCallback {

		private TransDataTask mTransDataTask;

		public PreviewCallback() {
			// This first task is never executed, so its flag is false and the first frame starts a
			// real task.
			mTransDataTask = new TransDataTask();
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// execute runs onPreExecute at once on the calling thread, so the flag is set before
			// the next frame is checked.
			if (mDrawEffectView && !mTransDataTask.mIsRunnable) {
				mTransDataTask = new TransDataTask();
				mTransDataTask.execute(data);
			}
		}
	}

	/**
	 * Draws the latest filtered frame scaled to fit the view, keeping its aspect ratio, and
	 * centered.
	 */
	public class EffectView extends View {

		private Matrix mMatrix;

		public EffectView(Context context) {
			super(context);
			// Reads the laid-out effect area and fits the matrix as fitPictureToCanvas does. For a
			// 480 x 700 area and a 240 x 320 frame, the ratios are 2 and 2.1875, so the scale is
			// 2, the image is 480 x 640, and it is shifted by (0, 30).
			mWindowWidth = mLayoutEffect.getWidth();
			mWindowHeight = mLayoutEffect.getHeight();

			float mRatioX = (float) mWindowWidth / FRAME_WIDTH;
			float mRatioY = (float) mWindowHeight / FRAME_HEIGHT;
			float mFixedRatio = Math.min(mRatioX, mRatioY);
			float mMarginW = mWindowWidth - (FRAME_WIDTH * mFixedRatio);
			float mMarginH = mWindowHeight - (FRAME_HEIGHT * mFixedRatio);

			if (mMatrix != null) {
				mMatrix.reset();
			}
			mMatrix = new Matrix();
			mMatrix.postScale(mFixedRatio, mFixedRatio);
			mMatrix.postTranslate(mMarginW / 2, mMarginH / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Draws only a bitmap whose size matches the current FRAME sizes; one left over from
			// before a size change is skipped and the matrix is refitted. It locks on the instance
			// it read, since a preview task may replace mEffectBmp meanwhile.
			if (mEffectBmp != null) {
				if (!mEffectBmp.isRecycled()) {
					synchronized (mEffectBmp) {
						if (FRAME_WIDTH == mEffectBmp.getWidth()
							&& FRAME_HEIGHT == mEffectBmp.getHeight()) {
							canvas.drawBitmap(mEffectBmp, mMatrix, null);
						} else {
							fitPictureToCanvas();
						}
					}
				}
			}
			super.onDraw(canvas);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Every layout updates the shared size and refits, so the matrix follows the view's
			// actual bounds.
			mWindowWidth = right - left;
			mWindowHeight = bottom - top;
			fitPictureToCanvas();
		}

		private void fitPictureToCanvas() {
			// Computes the uniform scale and centering offsets from mWindowWidth/mWindowHeight and
			// the FRAME sizes, and replaces the matrix.
			float mRatioX = (float) mWindowWidth / FRAME_WIDTH;
			float mRatioY = (float) mWindowHeight / FRAME_HEIGHT;
			float mFixedRatio = Math.min(mRatioX, mRatioY);
			float mMarginW = mWindowWidth - (FRAME_WIDTH * mFixedRatio);
			float mMarginH = mWindowHeight - (FRAME_HEIGHT * mFixedRatio);

			if (mMatrix != null) {
				mMatrix.reset();
			}
			mMatrix = new Matrix();
			mMatrix.postScale(mFixedRatio, mFixedRatio);
			mMatrix.postTranslate(mMarginW / 2, mMarginH / 2);
		}
	}

	/**
	 * Produces one filtered copy of the captured photo. It uses EFFECT_CARTOON on the low-size
	 * decode. mResult stays false if decoding fails. The other threads below follow the same steps
	 * with different sizes and codes.
	 */
	public class LowCartoonThread extends Thread {

		/**
		 * Each thread keeps its own buffers and native helper objects. mWidth and mHeight are the
		 * decoded size before rotation, which is why EffectTask swaps them.
		 */
		private byte[] mData;
		private int mWidth;
		private int mHeight;
		private int[] mTransBuffer;
		private boolean mResult = false;

		private JniHVCLib mJniHVCLib;
		private JniImageProcess mImageProcess;

		public LowCartoonThread(byte[] mData) {
			this.mData = mData;
			mJniHVCLib = new JniHVCLib();
			mImageProcess = new JniImageProcess();
		}

		@Override
		public void run() {
			// Low-size decode; a null result resets the shared capture flags from this worker
			// thread and leaves mResult false.
			Bitmap mResizeBitmap = TypeCast.getLowBitmap(mData);
			mData = null;

			if (mResizeBitmap == null) {
				mOnTakePicture = false;
				mDrawEffectView = true;
			} else {
				mWidth = mResizeBitmap.getWidth();
				mHeight = mResizeBitmap.getHeight();

				mTransBuffer = new int[mWidth * mHeight];
				int[] mDataBuffer = new int[mWidth * mHeight];
				int[] mRotateBuffer = new int[mWidth * mHeight];

				// Copies the pixels row by row into an int array, then recycles the bitmap to free
				// its memory before the large buffers are worked on.
				mResizeBitmap.getPixels(mDataBuffer, 0, mWidth, 0, 0, mWidth,
						mHeight);
				mResizeBitmap.recycle();

				// The front camera is turned left and then mirrored; the mirror step gets height
				// and width swapped because the rotated image is mHeight wide. The back camera is
				// turned right. Either way the output is mHeight wide and mWidth tall, for example
				// 480 x 640 from a 640 x 480 decode.
				if (mEnableCamFront) {
					int[] mMirrorBuffer = new int[mWidth * mHeight];
					mImageProcess.rotateLeft(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mImageProcess.rotateMirror(mRotateBuffer, mHeight, mWidth,
							mMirrorBuffer);
					mJniHVCLib.transformPhotoEffect(mMirrorBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_CARTOON);
					mDataBuffer = null;
					mRotateBuffer = null;
					mMirrorBuffer = null;
				} else {
					mImageProcess.rotateRight(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mJniHVCLib.transformPhotoEffect(mRotateBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_CARTOON);
					mDataBuffer = null;
					mRotateBuffer = null;
				}

				// The bitmap is built only to confirm the output, is not kept, and only success
				// sets mResult.
				Bitmap mBitmap = Bitmap.createBitmap(mTransBuffer, mHeight,
						mWidth, Bitmap.Config.ARGB_8888);
				if (mBitmap == null) {
					mOnTakePicture = false;
					mDrawEffectView = true;
				} else {
					mResult = true;
				}
			}
		}
	}

	/**
	 * Same steps as LowCartoonThread on the high-size decode with EFFECT_CARTOON; success is
	 * decided by the buffer check at the end instead of by building a bitmap.
	 */
	public class HighCartoonThread extends Thread {

		private byte[] mData;
		private int mWidth;
		private int mHeight;
		private int[] mTransBuffer;
		private boolean mResult = false;

		private JniHVCLib mJniHVCLib;
		private JniImageProcess mImageProcess;

		public HighCartoonThread(byte[] mData) {
			this.mData = mData;
			mJniHVCLib = new JniHVCLib();
			mImageProcess = new JniImageProcess();
		}

		@Override
		public void run() {
			Bitmap mResizeBitmap = TypeCast.getHighBitmap(mData);
			mData = null;

			if (mResizeBitmap == null) {
				mOnTakePicture = false;
				mDrawEffectView = true;
			} else {
				mWidth = mResizeBitmap.getWidth();
				mHeight = mResizeBitmap.getHeight();

				mTransBuffer = new int[mWidth * mHeight];
				int[] mDataBuffer = new int[mWidth * mHeight];
				int[] mRotateBuffer = new int[mWidth * mHeight];

				mResizeBitmap.getPixels(mDataBuffer, 0, mWidth, 0, 0, mWidth,
						mHeight);
				mResizeBitmap.recycle();

				if (mEnableCamFront) {
					int[] mMirrorBuffer = new int[mWidth * mHeight];
					mImageProcess.rotateLeft(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mImageProcess.rotateMirror(mRotateBuffer, mHeight, mWidth,
							mMirrorBuffer);
					mJniHVCLib.transformPhotoEffect(mMirrorBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_CARTOON);
					mDataBuffer = null;
					mRotateBuffer = null;
					mMirrorBuffer = null;
				} else {
					mImageProcess.rotateRight(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mJniHVCLib.transformPhotoEffect(mRotateBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_CARTOON);
					mDataBuffer = null;
					mRotateBuffer = null;
				}

				if (mTransBuffer == null) {
					mOnTakePicture = false;
					mDrawEffectView = true;
				} else {
					mResult = true;
				}
			}
		}
	}

	/**
	 * Same steps as LowCartoonThread on the low-size decode, using EFFECT_INKNWASH.
	 */
	public class LowEdgeThread extends Thread {

		private byte[] mData;
		private int mWidth;
		private int mHeight;
		private int[] mTransBuffer;
		private boolean mResult = false;

		private JniHVCLib mJniHVCLib;
		private JniImageProcess mImageProcess;

		public LowEdgeThread(byte[] mData) {
			this.mData = mData;
			mJniHVCLib = new JniHVCLib();
			mImageProcess = new JniImageProcess();
		}

		@Override
		public void run() {
			Bitmap mResizeBitmap = TypeCast.getLowBitmap(mData);
			mData = null;

			if (mResizeBitmap == null) {
				mOnTakePicture = false;
				mDrawEffectView = true;
			} else {
				mWidth = mResizeBitmap.getWidth();
				mHeight = mResizeBitmap.getHeight();

				mTransBuffer = new int[mWidth * mHeight];
				int[] mDataBuffer = new int[mWidth * mHeight];
				int[] mRotateBuffer = new int[mWidth * mHeight];

				mResizeBitmap.getPixels(mDataBuffer, 0, mWidth, 0, 0, mWidth,
						mHeight);
				mResizeBitmap.recycle();

				if (mEnableCamFront) {
					int[] mMirrorBuffer = new int[mWidth * mHeight];
					mImageProcess.rotateLeft(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mImageProcess.rotateMirror(mRotateBuffer, mHeight, mWidth,
							mMirrorBuffer);
					mJniHVCLib.transformPhotoEffect(mMirrorBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_INKNWASH);
					mDataBuffer = null;
					mRotateBuffer = null;
					mMirrorBuffer = null;
				} else {
					mImageProcess.rotateRight(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mJniHVCLib.transformPhotoEffect(mRotateBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_INKNWASH);
					mDataBuffer = null;
					mRotateBuffer = null;
				}

				Bitmap mBitmap = Bitmap.createBitmap(mTransBuffer, mHeight,
						mWidth, Bitmap.Config.ARGB_8888);
				if (mBitmap == null) {
					mOnTakePicture = false;
					mDrawEffectView = true;
				} else {
					mResult = true;
				}
			}
		}
	}

	/**
	 * Same steps as HighCartoonThread on the high-size decode, using EFFECT_INKNWASH.
	 */
	public class HighEdgeThread extends Thread {

		private byte[] mData;
		private int mWidth;
		private int mHeight;
		private int[] mTransBuffer;
		private boolean mResult = false;

		private JniHVCLib mJniHVCLib;
		private JniImageProcess mImageProcess;

		public HighEdgeThread(byte[] mData) {
			this.mData = mData;
			mJniHVCLib = new JniHVCLib();
			mImageProcess = new JniImageProcess();
		}

		@Override
		public void run() {
			Bitmap mResizeBitmap = TypeCast.getHighBitmap(mData);
			mData = null;

			if (mResizeBitmap == null) {
				mOnTakePicture = false;
				mDrawEffectView = true;
			} else {
				mWidth = mResizeBitmap.getWidth();
				mHeight = mResizeBitmap.getHeight();

				mTransBuffer = new int[mWidth * mHeight];
				int[] mDataBuffer = new int[mWidth * mHeight];
				int[] mRotateBuffer = new int[mWidth * mHeight];

				mResizeBitmap.getPixels(mDataBuffer, 0, mWidth, 0, 0, mWidth,
						mHeight);
				mResizeBitmap.recycle();

				if (mEnableCamFront) {
					int[] mMirrorBuffer = new int[mWidth * mHeight];
					mImageProcess.rotateLeft(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mImageProcess.rotateMirror(mRotateBuffer, mHeight, mWidth,
							mMirrorBuffer);
					mJniHVCLib.transformPhotoEffect(mMirrorBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_INKNWASH);
					mDataBuffer = null;
					mRotateBuffer = null;
					mMirrorBuffer = null;
				} else {
					mImageProcess.rotateRight(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mJniHVCLib.transformPhotoEffect(mRotateBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_INKNWASH);
					mDataBuffer = null;
					mRotateBuffer = null;
				}

				if (mTransBuffer == null) {
					mOnTakePicture = false;
					mDrawEffectView = true;
				} else {
					mResult = true;
				}
			}
		}
	}

	/**
	 * Same steps as HighCartoonThread on the high-size decode, using EFFECT_FILTER_2.
	 */
	public class EffectFilter2Thread extends Thread {

		private byte[] mData;
		private int mWidth;
		private int mHeight;
		private int[] mTransBuffer;
		private boolean mResult = false;

		private JniHVCLib mJniHVCLib;
		private JniImageProcess mImageProcess;

		public EffectFilter2Thread(byte[] mData) {
			this.mData = mData;
			mJniHVCLib = new JniHVCLib();
			mImageProcess = new JniImageProcess();
		}

		@Override
		public void run() {
			Bitmap mResizeBitmap = TypeCast.getHighBitmap(mData);
			mData = null;

			if (mResizeBitmap == null) {
				mOnTakePicture = false;
				mDrawEffectView = true;
			} else {
				mWidth = mResizeBitmap.getWidth();
				mHeight = mResizeBitmap.getHeight();

				int[] mDataBuffer = new int[mWidth * mHeight];
				int[] mRotateBuffer = new int[mWidth * mHeight];

				mTransBuffer = new int[mWidth * mHeight];

				mResizeBitmap.getPixels(mDataBuffer, 0, mWidth, 0, 0, mWidth,
						mHeight);
				mResizeBitmap.recycle();

				if (mEnableCamFront) {
					int[] mMirrorBuffer = new int[mWidth * mHeight];
					mImageProcess.rotateLeft(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mImageProcess.rotateMirror(mRotateBuffer, mHeight, mWidth,
							mMirrorBuffer);
					mJniHVCLib.transformPhotoEffect(mMirrorBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_FILTER_2);
					mDataBuffer = null;
					mRotateBuffer = null;
					mMirrorBuffer = null;
				} else {
					mImageProcess.rotateRight(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mJniHVCLib.transformPhotoEffect(mRotateBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_FILTER_2);
					mDataBuffer = null;
					mRotateBuffer = null;
				}

				if (mTransBuffer == null) {
					mOnTakePicture = false;
					mDrawEffectView = true;
				} else {
					mResult = true;
				}
			}
		}
	}

	/**
	 * Same steps as HighCartoonThread on the high-size decode, using EFFECT_FILTER_3.
	 */
	public class EffectFilter3Thread extends Thread {

		private byte[] mData;
		private int mWidth;
		private int mHeight;
		private int[] mTransBuffer;
		private boolean mResult = false;

		private JniHVCLib mJniHVCLib;
		private JniImageProcess mImageProcess;

		public EffectFilter3Thread(byte[] mData) {
			this.mData = mData;
			mJniHVCLib = new JniHVCLib();
			mImageProcess = new JniImageProcess();
		}

		@Override
		public void run() {
			Bitmap mResizeBitmap = TypeCast.getHighBitmap(mData);
			mData = null;

			if (mResizeBitmap == null) {
				mOnTakePicture = false;
				mDrawEffectView = true;
			} else {
				mWidth = mResizeBitmap.getWidth();
				mHeight = mResizeBitmap.getHeight();

				int[] mDataBuffer = new int[mWidth * mHeight];
				int[] mRotateBuffer = new int[mWidth * mHeight];

				mTransBuffer = new int[mWidth * mHeight];

				mResizeBitmap.getPixels(mDataBuffer, 0, mWidth, 0, 0, mWidth,
						mHeight);
				mResizeBitmap.recycle();

				if (mEnableCamFront) {
					int[] mMirrorBuffer = new int[mWidth * mHeight];
					mImageProcess.rotateLeft(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mImageProcess.rotateMirror(mRotateBuffer, mHeight, mWidth,
							mMirrorBuffer);
					mJniHVCLib.transformPhotoEffect(mMirrorBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_FILTER_3);
					mDataBuffer = null;
					mRotateBuffer = null;
					mMirrorBuffer = null;
				} else {
					mImageProcess.rotateRight(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mJniHVCLib.transformPhotoEffect(mRotateBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_FILTER_3);
					mDataBuffer = null;
					mRotateBuffer = null;
				}

				if (mTransBuffer == null) {
					mOnTakePicture = false;
					mDrawEffectView = true;
				} else {
					mResult = true;
				}
			}
		}
	}

	/**
	 * Same steps as HighCartoonThread on the high-size decode, using EFFECT_FILTER_4.
	 */
	public class EffectFilter4Thread extends Thread {

		private byte[] mData;
		private int mWidth;
		private int mHeight;
		private int[] mTransBuffer;
		private boolean mResult = false;

		private JniHVCLib mJniHVCLib;
		private JniImageProcess mImageProcess;

		public EffectFilter4Thread(byte[] mData) {
			this.mData = mData;
			mJniHVCLib = new JniHVCLib();
			mImageProcess = new JniImageProcess();
		}

		@Override
		public void run() {
			Bitmap mResizeBitmap = TypeCast.getHighBitmap(mData);
			mData = null;

			if (mResizeBitmap == null) {
				mOnTakePicture = false;
				mDrawEffectView = true;
			} else {
				mWidth = mResizeBitmap.getWidth();
				mHeight = mResizeBitmap.getHeight();

				int[] mDataBuffer = new int[mWidth * mHeight];
				int[] mRotateBuffer = new int[mWidth * mHeight];

				mTransBuffer = new int[mWidth * mHeight];

				mResizeBitmap.getPixels(mDataBuffer, 0, mWidth, 0, 0, mWidth,
						mHeight);
				mResizeBitmap.recycle();

				if (mEnableCamFront) {
					int[] mMirrorBuffer = new int[mWidth * mHeight];
					mImageProcess.rotateLeft(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mImageProcess.rotateMirror(mRotateBuffer, mHeight, mWidth,
							mMirrorBuffer);
					mJniHVCLib.transformPhotoEffect(mMirrorBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_FILTER_4);
					mDataBuffer = null;
					mRotateBuffer = null;
					mMirrorBuffer = null;
				} else {
					mImageProcess.rotateRight(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mJniHVCLib.transformPhotoEffect(mRotateBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_FILTER_4);
					mDataBuffer = null;
					mRotateBuffer = null;
				}

				if (mTransBuffer == null) {
					mOnTakePicture = false;
					mDrawEffectView = true;
				} else {
					mResult = true;
				}
			}
		}
	}

	/**
	 * Same steps as HighCartoonThread on the high-size decode, using EFFECT_REAL; its output is
	 * the last grid slot in every ordering.
	 */
	public class EffectRealThread extends Thread {

		private byte[] mData;
		private int mWidth;
		private int mHeight;
		private int[] mTransBuffer;
		private boolean mResult = false;

		private JniHVCLib mJniHVCLib;
		private JniImageProcess mImageProcess;

		public EffectRealThread(byte[] mData) {
			this.mData = mData;
			mJniHVCLib = new JniHVCLib();
			mImageProcess = new JniImageProcess();
		}

		@Override
		public void run() {
			Bitmap mResizeBitmap = TypeCast.getHighBitmap(mData);
			mData = null;

			if (mResizeBitmap == null) {
				mOnTakePicture = false;
				mDrawEffectView = true;
			} else {
				mWidth = mResizeBitmap.getWidth();
				mHeight = mResizeBitmap.getHeight();

				int[] mDataBuffer = new int[mWidth * mHeight];
				int[] mRotateBuffer = new int[mWidth * mHeight];

				mTransBuffer = new int[mWidth * mHeight];

				mResizeBitmap.getPixels(mDataBuffer, 0, mWidth, 0, 0, mWidth,
						mHeight);
				mResizeBitmap.recycle();

				if (mEnableCamFront) {
					int[] mMirrorBuffer = new int[mWidth * mHeight];
					mImageProcess.rotateLeft(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mImageProcess.rotateMirror(mRotateBuffer, mHeight, mWidth,
							mMirrorBuffer);
					mJniHVCLib.transformPhotoEffect(mMirrorBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_REAL);
					mDataBuffer = null;
					mRotateBuffer = null;
					mMirrorBuffer = null;
				} else {
					mImageProcess.rotateRight(mDataBuffer, mWidth, mHeight,
							mRotateBuffer);
					mJniHVCLib.transformPhotoEffect(mRotateBuffer, mTransBuffer,
							mHeight, mWidth, EFFECT_REAL);
					mDataBuffer = null;
					mRotateBuffer = null;
				}

				if (mTransBuffer == null) {
					mOnTakePicture = false;
					mDrawEffectView = true;
				} else {
					mResult = true;
				}
			}
		}
	}

	/**
	 * Filters one NV21 preview frame in native code into a shared pixel buffer, then wraps it in a
	 * new bitmap and asks EffectView to redraw.
	 */
	public class TransDataTask extends AsyncTask<Object, Boolean, Boolean> {

		public boolean mIsRunnable = false;
		private JniHVCLib mJniHVCLib;
		// The frame's camera, sizes and buffer are read when the task is made, on the UI thread, so
		// a camera switch while the task works does not change them under it.
		private final boolean mFront = mEnableCamFront;
		private final int mPreviewWidth = PREVIEW_WIDTH, mPreviewHeight = PREVIEW_HEIGHT;
		private final int mFrameWidth = FRAME_WIDTH, mFrameHeight = FRAME_HEIGHT;
		private final int[] mBuffer = mTransVideoBuffer;

		public TransDataTask() {
			mJniHVCLib = new JniHVCLib();
		}

		@Override
		protected void onPreExecute() {
			// Set here, on the UI thread as the task starts, and cleared in onPostExecute or
			// onCancelled. onPreviewFrame reads the flag to gate new tasks.
			mIsRunnable = true;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			byte[] data = (byte[]) params[0];

			// The front camera uses a left turn with a mirror, matching the capture threads'
			// rotateLeft plus rotateMirror. The back camera uses a right turn. mEffectValue is
			// read at run time, so a new gallery choice applies to the next frame.
			if (mFront) {
				mJniHVCLib.transformVideoData(data, mBuffer, mPreviewWidth, mPreviewHeight, ROTATE_LEFT_MIRROR, EFFECT_FILTERS[mEffectValue]);
			} else {
				mJniHVCLib.transformVideoData(data, mBuffer, mPreviewWidth, mPreviewHeight, ROTATE_RIGHT, EFFECT_FILTERS[mEffectValue]);
			}

			// The bitmap is mFrameWidth x mFrameHeight (rotated) built from a buffer filled at
			// mPreviewWidth x mPreviewHeight; both hold the same pixel count. mEffectBmp is
			// replaced on every frame, and EffectView.onDraw locks on whichever instance it reads.
			mEffectBmp = Bitmap.createBitmap(mBuffer, mFrameWidth,
					mFrameHeight, Bitmap.Config.ARGB_8888);
			// createBitmap copies the pixels, so the next task may overwrite mBuffer. The redraw
			// is requested from this worker thread with postInvalidate, and only while drawing is
			// enabled.
			if (mEffectBmp == null) {
				return false;
			} else {
				if (mDrawEffectView) {
					mEffectView.postInvalidate();
				}
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Clearing the flag on the UI thread lets the next preview frame start a new task.
			mIsRunnable = false;
		}

		@Override
		protected void onCancelled() {
			mIsRunnable = false;
		}
	}
}
