/*
 * Shows three recycled pages (previous, current, next) from an Adapter side by side, slides
 * between them with drag and fling gestures, and lets the user pan and pinch-zoom the picture in
 * the current page through an ImageView matrix. Touch events enter through onGalleryTouchEvent. It
 * feeds page scrolling to a fling GestureDetector, runs its own drag/zoom state machine on
 * mImageMatrix, and ends each step with tuningMatrix, which clamps the matrix and applies it. Page
 * changes go through processGesture, which rotates the three slots, reloads the slot that wrapped
 * around and starts FlingGalleryAnimation to slide the scroll offsets home. Two AsyncTasks replay
 * stored scale or translate keyframes on the UI thread to bring the picture back within bounds.
 * While they run, mInvalidateView is set.
 */
package com.melnozo.tooncam;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The three slots form a ring indexed 0..2. mCurrentViewNumber selects the visible slot, and its
 * ring neighbours hold the items at mCurrentPosition minus and plus one.
 */
public class ToonCamGallery extends FrameLayout {
	
	// steps of the translate-back animation
	private final int DIVIDE_COUNT = 100;
	
	/**
	 * onFling checks these three values. The horizontal travel must exceed 120 px, the vertical
	 * drift must be at most 250 px, and the absolute X velocity must exceed 400.
	 */
	private final int SWIPE_MIN_DISTANCE 		= 120;
	private final int SWIPE_MAX_OFF_PATH 		= 250;
	private final int SWIPE_THRESHOLD_VELOICTY 	= 400;
	
	/**
	 * Touch mode. ACTION_DOWN sets DRAG, a second finger more than 10 px away sets ZOOM, and
	 * lifting a pointer sets NONE.
	 */
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mMode=NONE;
	
	/**
	 * Pinch state. ZOOMIN means the pinch went below LIMIT_MIN_SCALE and ZOOMOUT means it went
	 * above LIMIT_MAX_SCALE. The values 3 and 4 differ from NONE (0), so this field can share that
	 * constant with mMode.
	 */
	private final int ZOOMIN = 3;
	private final int ZOOMOUT = 4;
	private int mZoomType=NONE;
	
	/**
	 * Finger spacing captured at ACTION_POINTER_DOWN. Each ZOOM move divides the new spacing by it
	 * to get mPostScale.
	 */
	private float mOldDist = 1f;
	private float mPostScale;
	/**
	 * X scale that tuningMatrix applied last. Drag limits, the out-of-range check on pointer up
	 * and the clamp condition in tuningMatrix all read it.
	 */
	private float mPictureScale;
	
	/**
	 * initImageView overwrites both scale limits with the fit-center ratio and five times that
	 * ratio.
	 */
	private float LIMIT_MIN_SCALE  = 0f;
	private float LIMIT_MAX_SCALE  = 10f;
	/**
	 * A drag distance is divided by this value, so a 90 px finger move pans the picture by 60 px.
	 */
	private float LIMIT_TRANSLATE = 1.5f;
	
	/**
	 * mImageMatrix is the working matrix. mSavedMatrix is the snapshot taken at the start of a
	 * gesture, and each move reapplies its total delta to that snapshot instead of accumulating
	 * per-event changes. mTuningMatrix copies the last matrix that was applied.
	 */
	private Matrix mImageMatrix = new Matrix();
    private Matrix mSavedMatrix = new Matrix();
    private Matrix mTuningMatrix = new Matrix();
    private PointF mStartPoint = new PointF();
    private PointF mMiddlePoint = new PointF();
    
    /**
     * Parallel keyframe lists of scale, X translation and Y translation. A ZOOM move that crosses
     * a limit fills them, and PictureScaleInvalidate replays and clears them when the second
     * finger lifts.
     */
    private List<Float> mScaleList = new ArrayList<Float>();
    private List<Float> mTransXList = new ArrayList<Float>();
    private List<Float> mTransYList = new ArrayList<Float>();
    
    private GestureDetector mDoubleTapDetector;
    
	/**
	 * onLayout overwrites the canvas size with the view's bounds. The picture size only feeds the
	 * fit-center ratio and the drag limits.
	 */
	private int mCanvasWidth;
	private int mCanvasHeight;
	private int mPictureWidth;
	private int mPictureHeight;
	
	/**
	 * Leftover space after fitting the picture. Half of each margin centres the picture and serves
	 * as its resting translation.
	 */
	private float mMarginW;
	private float mMarginH;
	
	/**
	 * X translation applied last by tuningMatrix. onScroll reads it to decide whether a drag pans
	 * the picture or swipes the page.
	 */
	private float mTransX = 0f; 
	
	/**
	 * mIsTouched and mIsDragging are set by the fling listener and cleared by processGesture.
	 * While either is true, FlingGalleryAnimation stops early.
	 */
	private boolean mIsTouched = false;
	private boolean mIsDragging = false;
	private boolean mIsGalleryCircular = true;
	/**
	 * mInvalidateView is true while a keyframe AsyncTask runs. mActionPointerDown tracks a second
	 * finger, and the pair makes onGalleryTouchEvent ignore input.
	 */
	private boolean mInvalidateView = false;
	private boolean mActionPointerDown = false;
	
	private int mImageViewID;
	/**
	 * Drawable size times the current matrix scale, set by tuningMatrix. Both start at -1, which
	 * lets onScroll swipe pages before any matrix has been tuned.
	 */
	private int mScaleWidth = -1;
	private int mScaleHeight = -1;
	
	private Context mContext;
	private GestureDetector mFlingGestureDetector;
	private FlingGalleryAnimation mFlingGalleryAnimation;
	private FlingGalleryView[] mFlingGalleryViews;
	private Adapter mAdapter;
	private Handler mHandler;
	private Interpolator mDecelerateInterpolater;
	
	/**
	 * Width of one page. Together with mViewPaddingWidth it forms the slot spacing used by
	 * getViewOffset.
	 */
	private int mGalleryWidth = 0;
	private int mViewPaddingWidth = 0;
	/**
	 * Duration of the page slide in milliseconds. onScroll also uses it to cap the drag speed.
	 */
	private int mAnimationDuration = 250;
	/**
	 * A value of +1 means move to the previous item, -1 means move to the next, and 0 means settle
	 * on the current one. processGesture resets it to 0.
	 */
	private int mFlingDirection = 0;
	private int mCurrentPosition = 0;
	private int mCurrentViewNumber = 0;
	/**
	 * mCurrentOffset is the scroll X of the current slot when a drag began. onScroll adds the
	 * finger delta to it.
	 */
	private float mCurrentOffset = 0;
	/**
	 * Fraction of the width that must be left uncovered to snap. With 0.5, a drag of half a page
	 * changes the page.
	 */
	private float mSnapBorderRatio = 0.5f;
	/**
	 * Time the drag started. onScroll uses it to limit how far the pages may have moved so far.
	 */
	private long mScrollTimestamp = 0;
	
	
	
	//****************************************************************************
    // Constructors
    //****************************************************************************

	public ToonCamGallery(Context context) {
		super(context);
	}
	
	/**
	 * Creates the three slots, each of which adds its own LinearLayout to this FrameLayout, and
	 * sets up the gesture detectors. The adapter stays null until setAdapter, so the slots start
	 * empty.
	 */
	public ToonCamGallery(Context context, int imageViewID,
			int canvasWidth, int canvasHeight, int pictureWidth, int pictureHeight, Handler handler) {
		super(context);
		
		this.mImageViewID = imageViewID;
		this.mContext = context;
		this.mAdapter = null;
		this.mHandler = handler;
		this.mFlingGalleryViews = new FlingGalleryView[3];
		this.mFlingGalleryViews[0] = new FlingGalleryView(0, this);
		this.mFlingGalleryViews[1] = new FlingGalleryView(1, this);
		this.mFlingGalleryViews[2] = new FlingGalleryView(2, this);
		this.mFlingGalleryAnimation = new FlingGalleryAnimation();
		this.mFlingGestureDetector = new GestureDetector(new FlingGestureDetector());
		// Deceleration curve for the page slide that FlingGalleryAnimation runs.
		this.mDecelerateInterpolater = AnimationUtils.loadInterpolator(this.mContext, android.R.anim.decelerate_interpolator);
		
		// A separate detector, so that a double tap is recognised no matter what the fling
		// detector does with the same events.
		this.mDoubleTapDetector = new GestureDetector(new DoubleTapListener());
		
		this.mCanvasWidth = canvasWidth;
		this.mCanvasHeight = canvasHeight;
		this.mPictureWidth = pictureWidth;
		this.mPictureHeight = pictureHeight;
		
		// These assignments replace the lists created by the field initialisers, so the instance
		// starts with empty keyframe lists.
		this.mScaleList = new ArrayList<Float>();
        this.mTransXList = new ArrayList<Float>();
        this.mTransYList = new ArrayList<Float>();
	}
	
	//****************************************************************************
    // Property Setter
    //****************************************************************************	
	 
	public void setCanvasWidth(int canvasWidth) {
		this.mCanvasWidth = canvasWidth;
	}
	
	public void setCanvasHeight(int canvasHeight) {
		this.mCanvasHeight = canvasHeight;
	}
	
	public void setPictureWidth(int pictureWidth) {
		this.mPictureWidth = pictureWidth;
	}
	
	public void setPictureHeight(int pictureHeight) {
		this.mPictureHeight = pictureHeight;
	}
	
	public void setPaddingWidth(int viewPaddingWidth) {
		this.mViewPaddingWidth = viewPaddingWidth;
	}
	
	public void setAnimationDuration(int animationDuration) {
		this.mAnimationDuration = animationDuration;
	}
	
	public void setSnapBorderRatio(float snapBorderRatio) {
		this.mSnapBorderRatio = snapBorderRatio;
	}
	
	/**
	 * When the flag changes at either end of the list, the neighbour slot is reloaded.
	 * Non-circular positions past the ends resolve to -1 or count, which recycleView shows as an
	 * empty layout. Circular positions wrap to the other end.
	 */
	public void setIsGalleryCircular(boolean isGalleryCircular) {
		if (this.mIsGalleryCircular != isGalleryCircular) {
			this.mIsGalleryCircular = isGalleryCircular;
			
			if (this.mCurrentPosition == this.getFirstPosition()){
				this.mFlingGalleryViews[this.getPrevViewNumber(this.mCurrentViewNumber)]
				        .recycleView(this.getPrevPosition(this.mCurrentPosition));
			}
			
			if (this.mCurrentPosition == this.getLastPosition()) {
				this.mFlingGalleryViews[this.getNextViewNumber(this.mCurrentViewNumber)]
				        .recycleView(this.getNextPosition(this.mCurrentPosition));
			}
		}
	}
		
	//****************************************************************************
    // Public Interface
    //****************************************************************************
	   
	public int getGalleryCount(){
		// Without an adapter the count is 0, and getLastPosition then also returns 0.
		return (mAdapter == null ? 0 :  this.mAdapter.getCount());
	}
	
	public int getCurrentPosition(){
		return this.mCurrentPosition;
	}
	
	public int getFirstPosition() {
		return 0;
	}
	
	public int getLastPosition() {
		return (this.getGalleryCount() == 0 ? 0 : this.getGalleryCount() -1);
	}
	
	/**
	 * Example with 5 items at position 0: the circular result is 4, and the non-circular result is
	 * -1, an out-of-range value that shows as an empty page.
	 */
	private int getPrevPosition(int relativePosition) {
		int prevPosition = relativePosition - 1;
		if (prevPosition < this.getFirstPosition()) {
			prevPosition = this.getFirstPosition() - 1;
			if (this.mIsGalleryCircular) {
				prevPosition = this.getLastPosition();
			}
		}
		return prevPosition;
	}
	
	/**
	 * Example with 5 items at position 4: the circular result is 0, and the non-circular result is
	 * 5, which is out of range and shows as an empty page.
	 */
	private int getNextPosition(int relativePosition) {
		int nextPosition = relativePosition + 1;
		if (nextPosition > this.getLastPosition()) {
			nextPosition = this.getLastPosition() + 1;
			if (this.mIsGalleryCircular) {
				nextPosition = this.getFirstPosition();
			}
		}
		return nextPosition;
	}
	
	/**
	 * Ring step over the three slots: 0 goes back to 2 and forward to 1, and 2 goes forward to 0.
	 */
	private int getPrevViewNumber(int relativeViewNumber) {
		return (relativeViewNumber == 0 ? 2 : relativeViewNumber - 1);
	}
	
	private int getNextViewNumber(int relativeViewNumber) {
		return (relativeViewNumber == 2 ? 0 : relativeViewNumber + 1);
	}

	@Override
	//All child views added to the parent FrameLayout
	//will be at <0,0> coordinate
	//therefore calculating the child offset values are not required
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The laid-out width serves as both the page width and the canvas width. The canvas size
		// is therefore taken from the view, not from the constructor arguments.
		this.mGalleryWidth = right - left;
		this.mCanvasWidth = right - left;
		this.mCanvasHeight = bottom -top;
		
		if (changed) {
			// On a size change, each slot is rescrolled to its resting place relative to the
			// current slot, because the slot spacing depends on the width.
			this.mFlingGalleryViews[0].setOffset(0, 0, mCurrentViewNumber);
			this.mFlingGalleryViews[1].setOffset(0, 0, mCurrentViewNumber);
			this.mFlingGalleryViews[2].setOffset(0, 0, mCurrentViewNumber);
		}
		
		// Runs on every layout pass, so any relayout puts the current picture back at fit-center.
		initImageView();
	}
	
	/**
	 * Only the slot at mCurrentViewNumber gets MATRIX scaling with a computed fit-center matrix.
	 * The other slots use FIT_CENTER. Example with a 720x1280 canvas and a 1440x1080 picture:
	 * ratios 0.5 and about 1.185, fixed ratio 0.5, margins 0 and 740, translation (0, 370), and
	 * scale limits 0.5 and 2.5.
	 */
	public void initImageView() {
		ImageView imageView = null;
		Drawable drawable = null;
		
		int instrinsicWidth = -1;
		int instrinsicHeight = -1;
		
		for (int i = 0; i < this.mFlingGalleryViews.length; i++) {
			imageView = (ImageView)this.mFlingGalleryViews[i].mExternalView.findViewById(mImageViewID);
			
			if (imageView == null) {
				continue;
			}
			
			drawable = imageView.getDrawable();
			instrinsicWidth = drawable.getIntrinsicWidth();
			instrinsicHeight = drawable.getIntrinsicHeight();
			
			// Drawable reports -1 when it has no intrinsic size. Such a drawable cannot be
			// measured by a matrix, so it is left alone.
			if (instrinsicWidth == -1 || instrinsicHeight == -1) {
				continue;
			}
			
			if (i == this.mCurrentViewNumber) {
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				
				//calculate ratio
				float mRatioX = (float)this.mCanvasWidth / this.mPictureWidth;
				float mRatioY = (float)this.mCanvasHeight / this.mPictureHeight;
				
				//use minimum for fitCenter
				float mFixedRatio = Math.min(mRatioX, mRatioY);
				
				//calculate margin
				mMarginW = this.mCanvasWidth - this.mPictureWidth * mFixedRatio;
				mMarginH = this.mCanvasHeight - this.mPictureHeight *  mFixedRatio;
				
				//limit
				this.LIMIT_MIN_SCALE =  mFixedRatio; 
				this.LIMIT_MAX_SCALE = mFixedRatio * 5.0f;
				
				//원래 이미지의 비율은 볼때 필요함 
				this.mPictureScale = LIMIT_MIN_SCALE;
				
				this.mImageMatrix.reset();
				this.mImageMatrix.postScale(mFixedRatio, mFixedRatio);
				this.mImageMatrix.postTranslate(mMarginW / 2.0f, mMarginH / 2.0f);
				
				// Applies the fit matrix through tuningMatrix. That records mTransX, mPictureScale
				// and mScaleWidth, and sets the ImageView's matrix.
				this.tuningMatrix(mImageMatrix);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
	}
	
	public void setAdapter(Adapter adapter) {
		this.setAdapter(adapter, 0);
	}
	
	/**
	 * Slot 0 becomes current, slot 1 the next item and slot 2 the previous item, which matches the
	 * ring steps of getNextViewNumber and getPrevViewNumber for slot 0.
	 */
	public void setAdapter(Adapter adapter, int position) {
		this.mAdapter = adapter;
		this.mCurrentPosition = position;
		this.mCurrentViewNumber = 0;
		this.mFlingGalleryViews[0].recycleView(this.mCurrentPosition);
		this.mFlingGalleryViews[1].recycleView(this.getNextPosition(this.mCurrentPosition));
		this.mFlingGalleryViews[2].recycleView(this.getPrevPosition(this.mCurrentPosition));
		this.mFlingGalleryViews[0].setOffset(0, 0, mCurrentViewNumber);
		this.mFlingGalleryViews[1].setOffset(0, 0, mCurrentViewNumber);
		this.mFlingGalleryViews[2].setOffset(0, 0, mCurrentViewNumber);
	}
	
	/**
	 * Returns the resting scroll X of a slot relative to the current slot. The previous slot gets
	 * +(width + padding), the next slot gets the negative of that, and the current slot gets 0.
	 * Example with width 720 and padding 10: 730, -730 and 0.
	 */
	private int getViewOffset(int viewNumber, int relativeViewNumber) {
		int offsetWidth = this.mGalleryWidth + this.mViewPaddingWidth;
		if (viewNumber == this.getPrevViewNumber(relativeViewNumber)) {
			// previous view keeps the positive offset
		} else if (viewNumber == this.getNextViewNumber(relativeViewNumber)) {
			offsetWidth *= -1;
		} else {
			offsetWidth = 0;
		}
		
		return offsetWidth;
	}
	
	/**
	 * Used by swipe and snap. After the slots move, it posts WHAT_PREVIOUS to the handler so its
	 * owner can react.
	 */
	private void movePrevious() {
		this.mFlingDirection = 1;
		this.processGesture();
		
		Message mMessage = mHandler.obtainMessage(TakenPictureActivity.WHAT_PREVIOUS);
		mHandler.sendMessage(mMessage);
		
	}
	
	/**
	 * Same move without the handler message, for callers that start the move themselves.
	 */
	protected void clickMovePrevious() {
		this.mFlingDirection = 1;
		this.processGesture();
	}
	
	/**
	 * Used by swipe and snap. After the slots move, it posts WHAT_NEXT to the handler.
	 */
	private void moveNext() {
		this.mFlingDirection = -1;
		this.processGesture();
		
		Message mMessage = mHandler.obtainMessage(TakenPictureActivity.WHAT_NEXT);
		mHandler.sendMessage(mMessage);
	}
	
	protected void clickMoveNext() {
		this.mFlingDirection = -1;
		this.processGesture();
	}
	
	/**
	 * Example of moving next from slot 0 at position 3 of 5: the current slot becomes 1 and
	 * position 4. Slot 2, which was behind, is reloaded with next(4), which is 0 if circular and 5
	 * (empty) otherwise. A direction of 0, or a move blocked at a non-circular end, keeps the slot
	 * and only animates it back into place.
	 */
	private void processGesture() {
		int newViewNumber = this.mCurrentViewNumber;
		
		int reloadViewNumber = 0;
		int reloadPosition = 0;
		
		this.mIsTouched = false;
		this.mIsDragging = false;
		
		if (this.mFlingDirection > 0
			&& (this.mCurrentPosition > this.getFirstPosition() || this.mIsGalleryCircular)) {
			newViewNumber = this.getPrevViewNumber(this.mCurrentViewNumber);
			this.mCurrentPosition = this.getPrevPosition(this.mCurrentPosition);
			
			reloadViewNumber = this.getNextViewNumber(this.mCurrentViewNumber);
			reloadPosition = this.getPrevPosition(this.mCurrentPosition);
		}
		
		if (this.mFlingDirection < 0
			&& (this.mCurrentPosition < this.getLastPosition() || this.mIsGalleryCircular)) {
			newViewNumber = this.getNextViewNumber(this.mCurrentViewNumber);
			this.mCurrentPosition = this.getNextPosition(this.mCurrentPosition);
			
			reloadViewNumber = this.getPrevViewNumber(this.mCurrentViewNumber);
			reloadPosition = this.getNextPosition(this.mCurrentPosition);
		}
		
		// A reload happens only when the slot changes, so a blocked move at an end leaves every
		// page as it is.
		if (newViewNumber != this.mCurrentViewNumber){
			this.mCurrentViewNumber = newViewNumber;
			this.mFlingGalleryViews[reloadViewNumber].recycleView(reloadPosition);
		}
		
		this.mFlingGalleryViews[this.mCurrentViewNumber].requestFocus();
		// The animation reads the slots' current scroll offsets, so the rotation and reload must
		// come first.
		this.mFlingGalleryAnimation.prepareAnimation(this.mCurrentViewNumber);
		this.startAnimation(this.mFlingGalleryAnimation);
		
		this.mFlingDirection = 0;
	}
	
	/**
	 * Example with width 720 and ratio 0.5: rollOffset is 360. A current-slot scroll of -360 or
	 * less (finger dragged right) selects previous, and 360 or more selects next. Between those
	 * values mFlingDirection keeps whatever onDown or onScroll left there.
	 */
	void processScrollSnap() {
		float rollEdgeWidth = this.mGalleryWidth * this.mSnapBorderRatio;
		int rollOffset = this.mGalleryWidth - (int)rollEdgeWidth;
		int currentOffset = this.mFlingGalleryViews[this.mCurrentViewNumber].getCurrentOffset();
		
		if (currentOffset <= rollOffset * -1) {
			this.mFlingDirection = 1;
		}
		
		if (currentOffset >= rollOffset) {
			this.mFlingDirection = -1;
		}
	}
		
	/**
	 * Distance between the first two pointers. The event must carry at least two pointers.
	 */
	private float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	// set middle point by average 
	private void setMiddlePoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x/2, y/2);
	}
	
	/**
	 * Returns the absolute per-step distance on each axis. For example, 50 to 0 over 100 steps
	 * gives 0.5. The caller chooses the sign from the sign of the current translation.
	 */
	private PointF getDistancePoint(float curX, float newX, float curY, float newY, float divide) {
		float x = newX - curX;
		float y = newY - curY;
		
		x = x == 0 ? 0 : x/divide;
		y = y == 0 ? 0 : y/divide;
		
		if (x < 0) {
			x = -1.0f * x;
		}
		
		if (y < 0) {
			y = -1.0f * y;
		}
		
		return new PointF(x, y);
	}
	
	private float getTranslate(float translate) {
		return translate / this.LIMIT_TRANSLATE;
	}
	
	/**
	 * Reads the matrix, derives the scaled drawable size and adjusts the translation. The
	 * translation is clamped only when no zoom limit is active and the scale has not grown past
	 * mPictureScale. Under ZOOMIN the picture is centred. The result is stored back into the
	 * matrix and mTuningMatrix, and the ImageView receives it.
	 */
	private void tuningMatrix(Matrix matrix) {
		ImageView mImageView = (ImageView)this.mFlingGalleryViews[this.mCurrentViewNumber]
		                                  .mExternalView.findViewById(this.mImageViewID);
		
		if (mImageView != null) {
			float[] mValue = new float[9];
			matrix.getValues(mValue);
			
			Drawable mDrawable = mImageView.getDrawable();
			if (mDrawable != null) {
				float mImageWidth = mImageView.getDrawable().getIntrinsicWidth();
				float mImageHeight = mImageView.getDrawable().getIntrinsicHeight();
				
				this.mScaleWidth = (int)(mImageWidth * mValue[Matrix.MSCALE_X]);
				this.mScaleHeight = (int)(mImageHeight * mValue[Matrix.MSCALE_Y]);
					
				if ((this.mZoomType == NONE) & (this.mPictureScale >= mValue[Matrix.MSCALE_X])) {
					//mScaleWidth , mPictureWidth*ratio 한 Pixel 
					if (mValue[Matrix.MTRANS_X] > mMarginW / 2.0f && mValue[Matrix.MSCALE_X] > LIMIT_MIN_SCALE) {
						mValue[Matrix.MTRANS_X] = mMarginW / 2.0f;
					} else if (mValue[Matrix.MTRANS_X] < mImageWidth - this.mScaleWidth + mMarginW / 2.0f && mValue[Matrix.MSCALE_X] > LIMIT_MIN_SCALE) {
						mValue[Matrix.MTRANS_X] = mImageWidth - this.mScaleWidth + mMarginW / 2.0f;
					} 
					
					// For a landscape drawable, the lower Y bound uses the drawable height.
					// Otherwise it uses the canvas height.
					if (mImageWidth > mImageHeight) {
						if (mValue[Matrix.MTRANS_Y] > mMarginH / 2.0f && mValue[Matrix.MSCALE_Y] > LIMIT_MIN_SCALE) {
							mValue[Matrix.MTRANS_Y] = mMarginH / 2.0f;
						} else if (mValue[Matrix.MTRANS_Y] < mImageHeight - this.mScaleHeight + mMarginH / 2.0f && mValue[Matrix.MSCALE_Y] > LIMIT_MIN_SCALE) {
							mValue[Matrix.MTRANS_Y] = mImageHeight - this.mScaleHeight + mMarginH / 2.0f;
						} 
					} else {
						//scaleMatex 반영된 높이와 위 라인 마진 비교
						if (mValue[Matrix.MTRANS_Y] > mMarginH / 2.0f && mValue[Matrix.MSCALE_Y] > LIMIT_MIN_SCALE) {
							mValue[Matrix.MTRANS_Y] = mMarginH / 2.0f;
						} else if (mValue[Matrix.MTRANS_Y] < (float)this.mCanvasHeight - this.mScaleHeight + mMarginH / 2.0f && mValue[Matrix.MSCALE_Y] > LIMIT_MIN_SCALE) {
							mValue[Matrix.MTRANS_Y] = (float)this.mCanvasHeight - this.mScaleHeight + mMarginH / 2.0f;
						} 
					}
				}
				
				// Centres the scaled picture. For example, a 720 px canvas with a 360 px scaled
				// width gives X 180.
				if (mZoomType == ZOOMIN) {
					mValue[Matrix.MTRANS_X] = (this.mCanvasWidth / 2.0f) - (this.mScaleWidth / 2.0f);
					mValue[Matrix.MTRANS_Y] = (this.mCanvasHeight / 2.0f) - (this.mScaleHeight / 2.0f);
				}
				
				// onScroll and the next gesture read these values.
				this.mTransX = mValue[Matrix.MTRANS_X];
				this.mPictureScale = mValue[Matrix.MSCALE_X];
				
				matrix.setValues(mValue);
				this.mTuningMatrix.set(matrix);
				
				mImageView.setImageMatrix(matrix);
			}
		}
	}
	
	//****************************************************************************
    // Touch Event
    //****************************************************************************	

	public boolean onGalleryTouchEvent(MotionEvent event) {
		boolean handled = true;
		
		//While an invalidate animation runs with a second finger down, ignore all input
		if (this.mInvalidateView && this.mActionPointerDown) {
			handled = false;
		} else {
			// Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match for any
			// finger.
			switch(event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				//save the current image matrix
				this.mSavedMatrix.set(this.mImageMatrix);
				//mStartPoint : first touch point
				//mMode : Drag on one finger, double Drag or scale
				this.mStartPoint.set(event.getX(), event.getY());
				this.mMode = DRAG;
				
				//then apply super event class to manage touch
				if (handled) {
					// This DOWN reaches the fling listener's onDown, which sets mIsTouched and
					// clears mFlingDirection.
					this.mFlingGestureDetector.onTouchEvent(event);
				}
				
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				this.mActionPointerDown = true;
				this.mOldDist = this.getSpacing(event);
				
				// Spacing at or below 10 px would make mNewDist / mOldDist jump, so zoom starts
				// only above it.
				if (this.mOldDist > 10f) {
					//mSavedMatrix 에 여러번 터치 할때마다 수정된 mImageMatrix 대입
					this.mSavedMatrix.set(this.mImageMatrix);
					//scale center, average center of two finger;
					this.setMiddlePoint(this.mMiddlePoint, event);
					
					this.mMode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				this.mActionPointerDown = false;
				
				//만약 현재 Scale가 Min 보다 작거나 Max 보다 크다면 
				if (this.mPictureScale < this.LIMIT_MIN_SCALE || this.mPictureScale > this.LIMIT_MAX_SCALE) {
					// When pinching past a limit has left the scale out of range, the recorded
					// keyframes are replayed to snap it back. The task clears the shared lists
					// when it is done.
					this.new PictureScaleInvalidate().execute(this.mScaleList, this.mTransXList, this.mTransYList);
				}
				
				this.mMode = NONE;
				break;
			//if raise finger	
			case MotionEvent.ACTION_UP:
				//if picture fling
				if (this.mIsTouched || this.mIsDragging) {
					//movePrevious or moveNext once dragged past the snap border, else settle in place
					this.processScrollSnap();
					if (this.mFlingDirection > 0) {
						this.movePrevious();
					} else if (this.mFlingDirection < 0) {
						this.moveNext();
					} else {
						this.processGesture();
					}
					// Reapplies the clamped matrix after the page has settled or moved.
					this.tuningMatrix(this.mImageMatrix);
					if (handled) {
						// The UP event goes to the detector after the snap, so onFling can still
						// trigger a move.
						this.mFlingGestureDetector.onTouchEvent(event);
					}
					
					
				} else if (this.mMode == DRAG) {
					//Image Matrix is upper than View
					//picture invalidate
					boolean mInvalidate = false;
					int maxWidth, maxHeight;
					
					float[] mMatrixValue = new float[9];
					
					this.mImageMatrix.getValues(mMatrixValue);
					
					//Canvas size
					maxWidth = this.mCanvasWidth;
					maxHeight = this.mCanvasHeight;
					
					// These locals shadow the mTransX field and the keyframe list fields. The
					// fields are left unchanged here.
					float mTransX = mMatrixValue[Matrix.MTRANS_X];
					float mTransY = mMatrixValue[Matrix.MTRANS_Y];
					float mFromX = mMatrixValue[Matrix.MTRANS_X];
					float mFromY = mMatrixValue[Matrix.MTRANS_Y];
					float mToX = mMatrixValue[Matrix.MTRANS_X];
					float mToY = mMatrixValue[Matrix.MTRANS_Y];
					
					ImageView mImageView = (ImageView)mFlingGalleryViews[this.mCurrentViewNumber]
							.mExternalView.findViewById(mImageViewID);
					
					Drawable mDrawable = mImageView.getDrawable();
					float mImageWidth = mDrawable.getIntrinsicWidth();
					float mImageHeight = mDrawable.getIntrinsicHeight();
					
					//scaled Image Size
					float mScaledPictureWidth = mImageWidth * mMatrixValue[Matrix.MSCALE_X];
					float mScaledPictureHeight = mImageHeight * mMatrixValue[Matrix.MSCALE_Y];
					
					//if scaled image is wider than canvas
					if (mTransX > 0f && mScaledPictureWidth > maxWidth) { 
						//MTRANS is bigger than left top corner, then redraw
						//maxWidth must be higher(bigger than canvas)
						mFromX = mTransX;
						mToX = 0f;
						mInvalidate = true;
					} else if (mTransX < maxWidth - mScaledPictureWidth && mScaledPictureWidth > maxWidth) {
						//MTRANS is smaller than right bottom corner, then redraw
						mFromX = mTransX;
						mToX = maxWidth - mScaledPictureWidth;
						mInvalidate = true;
					}  
					
					//if scaled image is taller than canvas
					if (mTransY > 0f && mScaledPictureHeight > maxHeight) { 
						
						mFromY = mTransY;
						mToY = 0f;
						mInvalidate = true;
					} else if (mTransY < maxHeight - mScaledPictureHeight && mScaledPictureHeight > maxHeight) {
						//MTRANS is smaller than right bottom corner, then redraw
						mFromY = mTransY;
						mToY = maxHeight - mScaledPictureHeight;
						mInvalidate = true;
					} 
					
					if (mInvalidate) {
						PointF mDividePoint = getDistancePoint(mFromX, mToX, mFromY, mToY, DIVIDE_COUNT);
						float mPointX = 0f;
						float mPointY = 0f;
						
						List<Float> mTransXList = new ArrayList<Float>();
					    List<Float> mTransYList = new ArrayList<Float>();
					    
						// mPointX is still 0 on the first pass, so the first keyframe is the
						// starting value. The step adds when the translation is negative and
						// subtracts otherwise. On the last pass the value is forced to the target,
						// so rounding cannot leave it short.
						for(int x = 0; x <= DIVIDE_COUNT; x++) {
							if (mTransX < 0f) {
								mTransX += mPointX;
							} else {
								mTransX -= mPointX;
							}
							
							if (mTransY < 0f) {
								mTransY += mPointY;
							} else {
								mTransY -= mPointY;
							}
							
							if (DIVIDE_COUNT == x) {
								if (mTransX != mToX) {
									mTransX = mToX;
								}
								if (mTransY != mToY) {
									mTransY = mToY;
								}
							}
							
							mPointX = mDividePoint.x;
							mPointY = mDividePoint.y;
							
							mTransXList.add(mTransX);
							mTransYList.add(mTransY);
						}
						
						new PictureTranslateInvalidate().execute(mTransXList, mTransYList);
					}
				}
				
				//finally Scale Mode clear.
				this.mMode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move restores the snapshot from ACTION_DOWN and applies the total finger
				// displacement, so the motion does not drift across events.
				if (this.mMode == DRAG) {
					//move image. translate picture on image matrix
					this.mImageMatrix.set(this.mSavedMatrix);	
					
	                float[] mValue = new float[9];
	                
	                this.mImageMatrix.getValues(mValue);
	                
	                //Move point
	                float mTransX = event.getX() - this.mStartPoint.x;
	                float mTransY = event.getY() - this.mStartPoint.y;
	                
	                float mScaledPictureWidth = this.mPictureWidth * this.mPictureScale;
					float mScaledPictureHeight = this.mPictureHeight * this.mPictureScale;
	                
					//현재 scaled picture가 canvas보다 크다면
	                if (mScaledPictureWidth > this.mCanvasWidth) {
	                	mTransX = getTranslate(mTransX);
	                	mTransX += mValue[Matrix.MTRANS_X];
	                } else {
	                	mTransX = 0f + mValue[Matrix.MTRANS_X];
	                }
	                
	                if (mScaledPictureHeight > this.mCanvasHeight) {
	                	mTransY = getTranslate(mTransY);
	                	mTransY += mValue[Matrix.MTRANS_Y];
	                } else {
	                	mTransY = 0f + mValue[Matrix.MTRANS_Y];
	                }
	                
	                mValue[Matrix.MTRANS_X] = mTransX;
	                mValue[Matrix.MTRANS_Y] = mTransY;
	                
	                //put tuned values on Matrix
					this.mImageMatrix.setValues(mValue);
					
				} else if (this.mMode == ZOOM) {
					float mNewDist = this.getSpacing(event);
					
					if (mNewDist > 10f) {
						this.mImageMatrix.set(this.mSavedMatrix);
						
						float[] mValue = new float[9];
						
						this.mImageMatrix.getValues(mValue);
						
						//ratio of new finger distance over previous distance
						mPostScale = mNewDist / this.mOldDist;
						//image matrix .scale.x = picture.current Scale
						float mCompareScale = mValue[Matrix.MSCALE_X] * mPostScale;
						
						//if current scale < image minmum
						if (mCompareScale < this.LIMIT_MIN_SCALE) {
							//if previous scale not minmum -> invalidate
							if (mZoomType != ZOOMIN) {
								this.initImageView();
								
								if (this.mScaleList.size() > 0) {
									this.mScaleList.clear();
								}
								
								if (this.mTransXList.size() > 0) {
									this.mTransXList.clear();
									this.mTransYList.clear();
								}
								
								this.mScaleList.add(this.LIMIT_MIN_SCALE);
								this.mTransXList.add(this.mMarginW / 2.0f);
								this.mTransYList.add(this.mMarginH / 2.0f);
								
								this.mZoomType = ZOOMIN;
							} else {
								//already invalidate(zoomin) -> zoomin again
								this.mImageMatrix.postScale(mPostScale, mPostScale, this.mCanvasWidth / 2.0f, this.mCanvasHeight / 2.0f);
							}
						} else if (mCompareScale > this.LIMIT_MAX_SCALE) {
							//if previous is other state(min, none)
							if (this.mZoomType != ZOOMOUT) {
								if (this.mScaleList.size() > 0) {
									this.mScaleList.clear();
								}
								
								if (this.mTransXList.size() > 0) {
									this.mTransXList.clear();
									this.mTransYList.clear();
								}
								
								float ratio = this.LIMIT_MAX_SCALE / mValue[Matrix.MSCALE_X];
								
								this.mImageMatrix.postScale(ratio, ratio, this.mMiddlePoint.x, this.mMiddlePoint.y);
								
								float[] mMatrixValue = new float[9];
								this.mImageMatrix.getValues(mMatrixValue);
								
								// After the postScale, the X scale equals LIMIT_MAX_SCALE up to
								// float rounding, so tempRatio is close to 1 and the translation
								// stays almost as computed.
								float tempRatio = this.LIMIT_MAX_SCALE / mMatrixValue[Matrix.MSCALE_X];
								
								float mTransX = mMatrixValue[Matrix.MTRANS_X] * tempRatio;
								float mTransY = mMatrixValue[Matrix.MTRANS_Y] * tempRatio;
								
								this.mImageMatrix.reset();
								this.mImageMatrix.postScale(this.LIMIT_MAX_SCALE, this.LIMIT_MAX_SCALE);
								this.mImageMatrix.postTranslate(mTransX, mTransY);
								
								this.mScaleList.add(this.LIMIT_MAX_SCALE);
								this.mTransXList.add(mTransX);
								this.mTransYList.add(mTransY);
								
								this.mZoomType = ZOOMOUT;
							} else {
								//already zoom out, over 
								this.mImageMatrix.postScale(mPostScale, mPostScale, this.mMiddlePoint.x, this.mMiddlePoint.y);
							}
						} else {
							// Inside the limits, any earlier limit state is cleared and the pinch
							// scales about the finger midpoint.
							this.mZoomType = NONE;
							//Scale Mode
							this.mImageMatrix.postScale(mPostScale, mPostScale, this.mMiddlePoint.x, this.mMiddlePoint.y);
						}
					}
				}
				
				// Only a drag passes MOVE events to the fling detector, so a pinch never scrolls
				// pages.
				if (this.mMode == DRAG) {
					this.tuningMatrix(this.mImageMatrix);
					//super여러번 실행 할필요없음
					this.mFlingGestureDetector.onTouchEvent(event);
				} else {
					this.tuningMatrix(this.mImageMatrix);
				}
				break;
			}
			
			// Every event reaches this detector, including the ones consumed above, so a double
			// tap always resets the picture.
			this.mDoubleTapDetector.onTouchEvent(event);
		}
		 
		
		return handled;
	}
	
	
	
    //****************************************************************************
    // Fling Gesture Logic
    //****************************************************************************
	
	private class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
				
		@Override
	    public boolean onDown(MotionEvent event) {
			// Every gesture starts with no page move chosen.
			ToonCamGallery.this.mIsTouched = true;
			ToonCamGallery.this.mFlingDirection = 0;
			return true;
		}
		
		@Override
	    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
			float maxVelocity;
			long timestampDelta;
			float maxScrollDelta;
			float currentScollDelta;

			int scrollOffset;
			
			// A scroll not carried by a MOVE event is ignored.
			if (event1 == null || event2 == null || event2.getAction() != MotionEvent.ACTION_MOVE) {
				return false;
			} else if (ToonCamGallery.this.mScaleWidth <= ToonCamGallery.this.mGalleryWidth
					|| !(ToonCamGallery.this.mTransX + ((float)ToonCamGallery.this.mScaleWidth - ToonCamGallery.this.mGalleryWidth) > 0)) {
				//if picture view
				if (!ToonCamGallery.this.mIsDragging) {
					ToonCamGallery.this.mIsTouched = true;
					ToonCamGallery.this.mIsDragging = true;
					ToonCamGallery.this.mFlingDirection = 0;
					ToonCamGallery.this.mScrollTimestamp = System.currentTimeMillis();
					ToonCamGallery.this.mCurrentOffset = ToonCamGallery.this.mFlingGalleryViews[ToonCamGallery.this.mCurrentViewNumber].getCurrentOffset();
				}
				
				//max speed: one gallery width per animation duration (px per second)
				maxVelocity = ToonCamGallery.this.mGalleryWidth / (ToonCamGallery.this.mAnimationDuration / 1000.0f);
				timestampDelta = System.currentTimeMillis() - ToonCamGallery.this.mScrollTimestamp;
				maxScrollDelta = maxVelocity * (timestampDelta / 1000.0f);
				// Measured from the down event, so the delta is the total drag rather than the
				// change since the last scroll.
				currentScollDelta = event1.getX() - event2.getX();
				
				//set limit max and min
				if (currentScollDelta < -1.0f * maxScrollDelta) {
					currentScollDelta = -1.0f * maxScrollDelta;
				}
				
				if (currentScollDelta > maxScrollDelta) {
					currentScollDelta = maxScrollDelta;
				}
				
				//Sets the Scroll position of the child views
				scrollOffset = Math.round(ToonCamGallery.this.mCurrentOffset + currentScollDelta);
				
				if (scrollOffset >= ToonCamGallery.this.mGalleryWidth) {
					scrollOffset = ToonCamGallery.this.mGalleryWidth;
				}
				
				if (scrollOffset <= ToonCamGallery.this.mGalleryWidth * -1) {
					scrollOffset = ToonCamGallery.this.mGalleryWidth * -1;
				}
				
				// All three slots scroll together around their resting offsets relative to the
				// current slot.
				ToonCamGallery.this.mFlingGalleryViews[0].setOffset(scrollOffset, 0, ToonCamGallery.this.mCurrentViewNumber);
				ToonCamGallery.this.mFlingGalleryViews[1].setOffset(scrollOffset, 0, ToonCamGallery.this.mCurrentViewNumber);
				ToonCamGallery.this.mFlingGalleryViews[2].setOffset(scrollOffset, 0, ToonCamGallery.this.mCurrentViewNumber);
			}
			return false;
		}
		
		@Override
	    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			//ignore mostly vertical swipes
			if (Math.abs(event1.getY() - event2.getY()) <= ToonCamGallery.this.SWIPE_MAX_OFF_PATH) {
				// A rightward swipe moves to the previous item and a leftward swipe moves to the
				// next. The two tests need opposite signs, so at most one of them fires.
				if (event2.getX() - event1.getX() > ToonCamGallery.this.SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > ToonCamGallery.this.SWIPE_THRESHOLD_VELOICTY) {
					ToonCamGallery.this.movePrevious();
				}
				
				if (event1.getX() - event2.getX() > ToonCamGallery.this.SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > ToonCamGallery.this.SWIPE_THRESHOLD_VELOICTY) {
					ToonCamGallery.this.moveNext();
				}
			}
			return false;
		}
		
		@Override
	    public void onLongPress(MotionEvent event) {
			// A long press settles the pages on the current item.
			ToonCamGallery.this.mFlingDirection = 0;
			ToonCamGallery.this.processGesture();
		}
		
		@Override
	    public void onShowPress(MotionEvent event) {
			
		}
	
		@Override
	    public boolean onSingleTapUp(MotionEvent event) {
			// A tap clears any pending direction, so a following snap cannot act on a stale value.
			ToonCamGallery.this.mFlingDirection = 0;
			return false;
		}
		
	}
	
    //****************************************************************************
    // Fling Gallery Animation
    //****************************************************************************
	
	private class FlingGalleryAnimation extends Animation {
		
		/**
		 * The in-progress flag lets prepareAnimation know that a slide was interrupted.
		 */
		private boolean mIsAnimationInProgres = false;
		private int mRelativeViewNumber = 0;
		
		private int mInitialOffset = 0;
		private int mTargetOffset = 0;
		private int mTargetDistance = 0;
		
		public FlingGalleryAnimation() {
			
		}
		
		/**
		 * When the target slot changes during a running slide in the same direction, all slots
		 * first jump to the old target, so the new slide starts from a finished position. The
		 * target offset is always getViewOffset of a slot relative to itself, which is 0. Example:
		 * after moving next with a 400 px drag, the new slot sits at -330, so the distance is 330.
		 */
		public void prepareAnimation(int relativeViewNumber) {
			int newDirection;
			int currentDirection;
			
			if(this.mRelativeViewNumber != relativeViewNumber) {
				if (this.mIsAnimationInProgres) {
					
					if (relativeViewNumber == getPrevViewNumber(this.mRelativeViewNumber)) {
						newDirection = 1;
					} else {
						newDirection = -1;
					}
					
					if (this.mTargetDistance < 0) {
						currentDirection = 1;
					} else {
						currentDirection = -1;
					}
					
					if (currentDirection == newDirection) {
						ToonCamGallery.this.mFlingGalleryViews[0]
						       .setOffset(this.mTargetOffset, 0, this.mRelativeViewNumber);
						ToonCamGallery.this.mFlingGalleryViews[1]
						        .setOffset(this.mTargetOffset, 0, this.mRelativeViewNumber);
						ToonCamGallery.this.mFlingGalleryViews[2]
						        .setOffset(this.mTargetOffset, 0, this.mRelativeViewNumber);
					}
				}
				this.mRelativeViewNumber = relativeViewNumber;
			}
			
			this.mInitialOffset = ToonCamGallery
					.this.mFlingGalleryViews[mRelativeViewNumber].getCurrentOffset();
			
			this.mTargetOffset = ToonCamGallery
					.this.getViewOffset(this.mRelativeViewNumber, mRelativeViewNumber);
			
			
			this.mTargetDistance = this.mTargetOffset - this.mInitialOffset;
			setDuration(ToonCamGallery.this.mAnimationDuration);
			setInterpolator(ToonCamGallery.this.mDecelerateInterpolater);
			this.mIsAnimationInProgres = true;
		}
		
		/**
		 * Moves each slot except the one on the leading side: the next slot when the distance is
		 * positive, the previous slot when it is negative. That slot is the one processGesture
		 * just reloaded, so it is not swept across the view during the slide. A distance of 0
		 * moves no slot.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			float normalizedTime = interpolatedTime > 1 ? 1 : interpolatedTime;
			int offset = this.mInitialOffset + (int)(this.mTargetDistance * normalizedTime);
			
			for (int viewNumber = 0; viewNumber < 3; viewNumber++) {
				if ((this.mTargetDistance > 0
					&& viewNumber != ToonCamGallery.this.getNextViewNumber(this.mRelativeViewNumber))
					|| (this.mTargetDistance < 0
						&& viewNumber != ToonCamGallery.this.getPrevViewNumber(this.mRelativeViewNumber))) {
					ToonCamGallery.this.mFlingGalleryViews[viewNumber]
					      .setOffset(offset, 0, this.mRelativeViewNumber);
				}
			}
		}
		
		/**
		 * When the slide ends, every slot is placed at its final offset, including the skipped
		 * one. A new touch or drag returns false and ends the animation early.
		 */
		@Override
		public boolean getTransformation(long currentTime, Transformation outTransformation) {
			boolean more = false;
			
			if (!super.getTransformation(currentTime, outTransformation)) {
				ToonCamGallery.this.mFlingGalleryViews[0]
				      .setOffset(this.mTargetOffset, 0, this.mRelativeViewNumber);
				ToonCamGallery.this.mFlingGalleryViews[1]
				      .setOffset(this.mTargetOffset, 0, this.mRelativeViewNumber);
				ToonCamGallery.this.mFlingGalleryViews[2]
				      .setOffset(this.mTargetOffset, 0, this.mRelativeViewNumber);
				this.mIsAnimationInProgres = false;
			} else if (!(ToonCamGallery.this.mIsTouched)
					&& !(ToonCamGallery.this.mIsDragging)) {
				more = true;
			}
			
			return more;
		}
	}
	
	//****************************************************************************
    // FlingGalleryView
    //****************************************************************************
	
	private class FlingGalleryView {
		
		/**
		 * Ring index of this slot. setOffset uses it to find its resting place.
		 */
		private int mViewNumber;
		
		private View mExternalView = null;
		private FrameLayout mParentLayout;
		/**
		 * Shared empty page that is shown for positions outside the adapter's range.
		 */
		private FrameLayout mInvalidLayout = null;
		private LinearLayout mInternalLayout = null;
		
		public FlingGalleryView(int viewNumber, FrameLayout parentLayout) {
			this.mViewNumber = viewNumber;
			this.mParentLayout = parentLayout;
			
			this.mInvalidLayout = new FrameLayout(ToonCamGallery.this.mContext);
			this.mInvalidLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			
			this.mInternalLayout = new LinearLayout(ToonCamGallery.this.mContext);
			this.mInternalLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			this.mParentLayout.addView(this.mInternalLayout);
		}
		
		/**
		 * Swaps the slot's content. The adapter receives the old view as its convertView. An
		 * out-of-range position gets the empty layout, and with no adapter the existing view is
		 * put back.
		 */
		public void recycleView(int newPosition) {
			if (this.mExternalView != null) {
				this.mInternalLayout.removeView(this.mExternalView);
			}
			
			if (ToonCamGallery.this.mAdapter != null) {
				//out of range positions show an empty layout
				if (newPosition < ToonCamGallery.this.getFirstPosition()
						|| newPosition > ToonCamGallery.this.getLastPosition()) {
					this.mExternalView = this.mInvalidLayout;
				} else {
					this.mExternalView = ToonCamGallery.this.mAdapter
							.getView(newPosition, this.mExternalView, this.mInternalLayout);
				}
			}
			
			if (this.mExternalView != null) {
				this.mInternalLayout.addView(this.mExternalView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
			}
		}
		
		/**
		 * The scroll is the slot's resting offset plus the shared drag offset. Example with width
		 * 720 and no padding: the next slot at drag 200 scrolls to -520.
		 */
		public void setOffset(int xOffset, int yOffset, int relativeViewNumber) {
			this.mInternalLayout.scrollTo(
					ToonCamGallery.this.getViewOffset(
							this.mViewNumber,
							relativeViewNumber)
							+ xOffset, yOffset);
		}
		
		/**
		 * Scroll X of the inner layout. processScrollSnap and the page animation treat it as the
		 * slot's position.
		 */
		public int getCurrentOffset() {
			return this.mInternalLayout.getScrollX();
		}
		
		public void requestFocus() {
			this.mInternalLayout.requestFocus();
		}
	}
	//****************************************************************************
    // Picture Invalidate
    //****************************************************************************
	
	private class PictureScaleInvalidate  extends AsyncTask<List<Float>, Float, Boolean> {
		/**
		 * Runs on the UI thread before any replay, so touch filtering starts at once.
		 */
		@Override
		protected void onPreExecute() {
			mInvalidateView = true;
		}
		
		@Override
		protected Boolean doInBackground(List<Float>... params) {
			List<Float> mScaleList = params[0];
			List<Float> mTransXList = params[1];
			List<Float> mTransYList = params[2];
			
			int mSize = mScaleList.size();
			
			// Publishes the keyframes from last to first. The lists are cleared afterwards, so
			// each recorded limit is replayed only once.
			for (int i = mSize - 1; i >= 0; i--) {
				publishProgress(mScaleList.get(i), mTransXList.get(i), mTransYList.get(i));
			}
			
			mScaleList.clear();
			mTransXList.clear();
			mTransYList.clear();

			return true;
		}
		
		/**
		 * Rebuilds the matrix as a pure scale plus translation and applies it straight to the
		 * current ImageView, without going through tuningMatrix.
		 */
		@Override
		protected void onProgressUpdate(Float... progress) {
			float mScale = progress[0];
			float mTransX = progress[1];
			float mTransY = progress[2];
			// 원래 상태
			mImageMatrix.reset();
			
			mImageMatrix.postScale(mScale, mScale);
			
			mImageMatrix.postTranslate(mTransX, mTransY);
			
			ImageView imageview = (ImageView)mFlingGalleryViews[mCurrentViewNumber].mExternalView.findViewById(mImageViewID);
			imageview.setImageMatrix(mImageMatrix);
		}
		
		/**
		 * Ends the limit state and lets touch input through again.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			mZoomType = NONE;
			mInvalidateView = false;
		}
	}
	
	private class PictureTranslateInvalidate  extends AsyncTask<List<Float>, Float, Boolean> {
		@Override
		protected void onPreExecute() {
			mInvalidateView = true;
		}
		
		/**
		 * Publishes the 101 drag-back keyframes in order, and each becomes one UI-thread update.
		 */
		@Override
		protected Boolean doInBackground(List<Float>... params) {
			List<Float> mTransXList = params[0];
			List<Float> mTransYList = params[1];
			   
			int mSize = mTransXList.size();
			
			for (int i = 0; i < mSize; i++) {
				publishProgress(mTransXList.get(i), mTransYList.get(i));
			}
			
			return true;
		}
		
		/**
		 * Replaces only the translation, so the current scale is preserved during the pan back.
		 */
		@Override
		protected void onProgressUpdate(Float... progress) {
			float mTransX = progress[0];
			float mTransY = progress[1];
			
			float[] mMatrixValue = new float[9];
			
			mImageMatrix.getValues(mMatrixValue);
			
			mMatrixValue[Matrix.MTRANS_X] = mTransX;
			mMatrixValue[Matrix.MTRANS_Y] = mTransY;
			
			mImageMatrix.setValues(mMatrixValue);
			
			ImageView imageview = (ImageView)mFlingGalleryViews[mCurrentViewNumber].mExternalView.findViewById(mImageViewID);
			imageview.setImageMatrix(mImageMatrix);
		}
		
		/**
		 * Ends the limit state and lets touch input through again.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			mZoomType = NONE;
			mInvalidateView = false;
		}
	}
	
	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			return false;
		}
		
		/**
		 * A double tap returns the current picture to fit-center and resets the zoom limits.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			initImageView();
			return false;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return false;
		}
	}
	
	
}
