/*
 * Shows picture slots, held as ARGB pixel arrays in static arrays, as a two-column grid of
 * thumbnails with checkboxes. The user can rotate every picture, save the checked ones as JPEG
 * files, or open one in a detail screen. onCreate builds one ViewHolder per slot and attaches the
 * adapter only after the frame has been measured, because thumbnail sizes come from the frame
 * width. The adapter draws each holder once and then returns the cached view. Rotation clears
 * those flags, turns every array off the UI thread and installs a new adapter. finish empties the
 * slots.
 */
package com.melnozo.tooncam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melnozo.tooncam.jni.JniImageProcess;
import com.melnozo.tooncam.util.UiUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The activity listens for clicks on all four navigation controls. The holder list, the adapter
 * count and the save check all follow mPixelDataArray.length, so the three static arrays are
 * indexed by the same slot number.
 */
public class ToonCamGridActivity extends BaseActivity implements
												  View.OnClickListener {	
	/**
	 * 이미지의 픽셀 정보 Array
	 */
	public static 	int[][] 		mPixelDataArray = new int[8][];
	
	/**
	 * 이미지의 픽셀 Width 정보 Array
	 */
	public static	int[]			mPictureWidth	 = new int[8];
	
	/**
	 * 이미지의 픽셀 Height 정보 Array 
	 */
	public static	int[]			mPictureHeight	 = new int[8];
	
	/**
	 * 사진보기 버튼을 누르면 활성화되는 Activity 및 사진보기 기능 변수
	 */
	private boolean				mActivityFinish = false;
	/**
	 * Set when a thumbnail opens the detail screen and cleared in onActivityResult, so a second
	 * tap before the result returns cannot start a second detail activity; mActivityFinish
	 * likewise stops a repeated back or close from calling finish twice.
	 */
	private boolean				mActivityStart  = false;
	
	/**
	 * 네비게이션 바의 객체 및 기능 변수
	 */
	private Button			mBtnClose, mBtnSave, mBtnRotate;
	private LinearLayout	mLayoutNavigation;
	private ToggleButton	mToggleChoose;
	
	/**
	 * Grid 화면을 구성하기 위한 객체 및 기능 변수들
	 */
	private GridView		mGridView;
	private LinearLayout	mLayoutFrame;
	/**
	 * Size of the grid frame, read after the first layout pass and refreshed by onLayout and after
	 * rotation; zero until the runnable posted in onCreate runs, and thumbnails are scaled to half
	 * of mGridWidth.
	 */
	private int				mGridWidth, mGridHeight;
	/**
	 * Gap between cells in both directions, WINDOW_WIDTH / 48, e.g. 15 px for a 720 px window;
	 * half of it, 7 px, is taken off each thumbnail width.
	 */
	private int				mGridViewSpacing;
	
	/**
	 * File 경로 변수
	 */
	private final String 	FILE_PATH = Environment.getExternalStorageDirectory().toString();
	
	/**
	 * Slot last opened in the detail screen; InvalidateTask scrolls the grid back to it after a
	 * rebuild.
	 */
	private int				mSelectedPosition = 0;
	
	/**
	 * Only rotateRight is used here, writing a turned copy into an array the caller supplies.
	 */
	private JniImageProcess	mImageProcess = new JniImageProcess();
	
	/**
	 * ViewHolder 객체 List
	 */
	private List<ViewHolder>	mViewHolderList = new ArrayList<ViewHolder>();
	
	/**
	 * Grid영역을 회전하기 위한 Task 객체
	 */
	private RotatePictureTask	mRotatePictureTask;
	
	/**
	 * 파일을 SDCard에 저장하기 위한 Task 객체
	 */
	private SavePictureTask		mSavePictureTask;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result, whatever its request or result code, reopens both gates so thumbnails can be
		// opened and the screen closed again.
		mActivityStart = false;
		mActivityFinish = false;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {    	
        super.onCreate(savedInstanceState);
        
        /**
    	 * Layout 및 Navigation Layout 할당
    	 */
        setContentView(R.layout.tooncam_grid_activity);
        mLayoutNavigation = (LinearLayout)findViewById(R.id.tooncam_grid_layout_navigation);
        mLayoutNavigation.getLayoutParams().height = mNavigationHeight;
        
        /**
    	 * 네비게이션 바의 버튼들 할당
    	 */        
        mBtnSave  = (Button)findViewById(R.id.tooncam_grid_navigation_button_save);
        mBtnClose = (Button)findViewById(R.id.tooncam_grid_navigation_button_close);
        
        // The rotate button is a square of 12% of the window width, e.g. 720 * 0.15 * 0.8 = 86.4,
        // stored as 86 px.
        float mRotateButtonWidth  = (float)(WINDOW_WIDTH * 0.15 * 0.8);
        float mRotateButtonHeight = mRotateButtonWidth;        
        mBtnRotate = (Button)findViewById(R.id.tooncam_grid_navigation_button_rotate);
        mBtnRotate.getLayoutParams().width  = (int) mRotateButtonWidth;
        mBtnRotate.getLayoutParams().height = (int) mRotateButtonHeight;
        
        /**
    	 * 네비게이션 바의 버튼들 리스너 할당
    	 */
        mBtnSave.setOnClickListener   (this);
        mBtnClose.setOnClickListener  (this);
        mBtnRotate.setOnClickListener (this);
        
        /**
    	 * 네비게이션 바의 토글 버튼 객체 리스너 할당
    	 */
        mToggleChoose = (ToggleButton)findViewById(R.id.tooncam_grid_navigation_toggle_selectall);
        mToggleChoose.setOnClickListener(this);
        
        /**
    	 * 메인 화면 Layout 및 GridView 객체 할당
    	 */
        mLayoutFrame = (LinearLayout)findViewById(R.id.tooncam_grid_layout_frame);
        // The GridView subclass rebuilds the adapter whenever its laid-out size changes.
        mGridView = new ToonCamGridView(this);
    	mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	mGridViewSpacing = WINDOW_WIDTH / 48;
    	// Two columns match the half-grid-width thumbnail math in GridViewAdapter.
    	mGridView.setNumColumns(2);
    	mGridView.setVerticalSpacing(mGridViewSpacing);
    	mGridView.setHorizontalSpacing(mGridViewSpacing);
    	mGridView.setGravity(Gravity.CENTER);
    	mGridView.setSelector(R.drawable.selector_none);
    	mGridView.setBackgroundDrawable(getResources().getDrawable(R.drawable.gridview_bg));
    	
    	/**
    	 * ViewHolder 객체 생성
    	 */
    	createViewHolderList();
    	
    	// Posting defers this until the frame has been laid out, so getWidth and getHeight return
    	// real sizes; read directly in onCreate they would be zero and every thumbnail would have
    	// zero width.
    	mLayoutFrame.post(new Runnable(){
    		@Override
    		public void run() {
    			mGridWidth  = mLayoutFrame.getWidth();
    			mGridHeight = mLayoutFrame.getHeight();
    			
    	        mGridView.setAdapter(new GridViewAdapter());
    	    	mLayoutFrame.addView(mGridView);
    		}
        });
    }
	
	@Override
	protected void onDismissScreen() { }
	
	@Override
	public void finish() {
		super.finish();
		// Slots are set to null so their pixel arrays can be collected; the width and height
		// arrays keep their old values.
		Arrays.fill(mPixelDataArray, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		// super.onKeyDown runs for every key before the back check. Back finishes once with a fade
		// and returns false; any other key returns true whatever the base class did.
		super.onKeyDown(keyCode, event);
		boolean isInvokeSuperMethod = true;	
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(!mActivityFinish) {
				mActivityFinish = true;
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			isInvokeSuperMethod = false;
		}
		return isInvokeSuperMethod;
	}
	
	@Override
	public void onClick(View v) 
	{	
		switch(v.getId()) 
		{
			/**
			 * Activity 종료 버튼
			 */
			case R.id.tooncam_grid_navigation_button_close: 
				if(!mActivityFinish) {
					mActivityFinish = true;
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				break;

			/**
			 * 토글 버튼
			 */
			case R.id.tooncam_grid_navigation_toggle_selectall: 
				// Select-all copies the toggle's state onto every checkbox; unchecking it clears
				// even slot 0, which starts checked.
				if(mViewHolderList == null) return;
				for(int x=0; x<mViewHolderList.size(); x++)
				{
					if(mToggleChoose.isChecked() == true)
						mViewHolderList.get(x).mCheckBox.setChecked(true);
					else
						mViewHolderList.get(x).mCheckBox.setChecked(false);
				}
				break;
				
			/**
			 * 회전 버튼
			 */
			case R.id.tooncam_grid_navigation_button_rotate: 
				if(mPixelDataArray == null) return;
				// A new rotation starts only if none is running. Clearing every draw flag first
				// makes the next adapter redraw each thumbnail at its new size instead of
				// returning cached views.
				if(mRotatePictureTask == null || !mRotatePictureTask.mIsRunnable)
				{
					if(mViewHolderList == null) return;
					for(int x=0; x<mViewHolderList.size(); x++)
						mViewHolderList.get(x).mIsDrawView = false;
					
					mRotatePictureTask = new RotatePictureTask();
					mRotatePictureTask.execute(true);
				}
				break;
				
			/**
			 * 저장 버튼
			 */
			case R.id.tooncam_grid_navigation_button_save: 
				// Saving needs a non-empty slot array that matches the holder list one to one and
				// at least one checked box; otherwise the tap is silently ignored, while a missing
				// card shows a toast.
				if(mPixelDataArray == null || mPixelDataArray.length == 0) return;
				if(mViewHolderList == null || mViewHolderList.size() == 0) return;
				if(mPixelDataArray.length != mViewHolderList.size()) return;
				boolean mIsChecked = false;
				for(int x=0; x<mViewHolderList.size(); x++)
						if(mViewHolderList.get(x).mCheckBox.isChecked())
							mIsChecked = true;
				if(!mIsChecked) return;
				if(!Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED))
				{
					Toast.makeText(this, getResources().getString(R.string.dialog_no_mount_sdcard_message), 
							Toast.LENGTH_LONG).show();
					return;
				}
				// A tap while a save is running is dropped; mIsRunnable is set in onPreExecute and
				// cleared when the task ends or is cancelled.
				if(mSavePictureTask == null || !mSavePictureTask.mIsRunnable)
				{
					mSavePictureTask = new SavePictureTask();
					mSavePictureTask.execute(true);
				}				
				break;
		}
	}
	
	/**
	 * GridView Adapter 객체
	 */
	public class GridViewAdapter extends BaseAdapter 
	{
		/**
		 * Last view size computed by fitPictureToCanvas, shared between calls.
		 */
		private float mPictureViewWidth;
		private float mPictureViewHeight;
		
		/**
		 * Sets the picture view to half the grid width and scales the bitmap by the same ratio
		 * through the view matrix, so it fills the view width. Example: mGridWidth 720 and a
		 * 353x270 thumbnail give ratio 360/353 ≈ 1.02, a 360x275 view and a 1.02 scale.
		 */
		private void fitPictureToCanvas(int position, int width, int height)
		{
			// mGridWidth / 2 is integer division before the float cast, so an odd grid width loses
			// half a pixel.
			float mRatioX = (float)(mGridWidth / 2) / width;
			
			mPictureViewWidth  = (mGridWidth / 2);
			mPictureViewHeight = 0;
			
			mPictureViewHeight = height * mRatioX;
					
			/**
			 * 셀 너비에 맞춰 비율대로 확대/축소
			 */					
			mViewHolderList.get(position).mPictureView.getLayoutParams().width = (int)mPictureViewWidth;
			mViewHolderList.get(position).mPictureView.getLayoutParams().height = (int)mPictureViewHeight;
			
			Matrix mImageMatrix = new Matrix();			
			mImageMatrix.postScale(mRatioX, mRatioX);		
			mViewHolderList.get(position).mPictureView.setImageMatrix(mImageMatrix);
		}
		
		/**
		 * Width times (mGridWidth/2)/width is half the grid width for any source width, less half
		 * the spacing: 720 and 15 give 360 - 7 = 353, and float rounding can make it one less.
		 */
		private int getThumbnailWidth(int pictureWidth)
		{
			float mRatioX = (float)(mGridWidth / 2) / pictureWidth;
			
			int mWidth = (int) (pictureWidth * mRatioX);
				mWidth = mWidth - (mGridViewSpacing / 2);
			return mWidth;
		}
			
		/**
		 * Keeps the picture's aspect ratio at half-grid width, e.g. 1440x1080 with mGridWidth 720
		 * gives 1080 * 0.25 = 270.
		 */
		private int getThumbnailHeight(int pictureWidth, int pictureHeight)
		{
			float mRatioX = (float)(mGridWidth / 2) / pictureWidth;
			
			return (int) (pictureHeight * mRatioX);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// position indexes the holder list directly and convertView is ignored, so each slot
			// always maps to its own prebuilt view.
			ViewHolder mViewHolder = mViewHolderList.get(position);
			
			/**
			 * Grid에 사진이 그려지지 않았다면 그려준다.
			 */
			if(mViewHolder.mIsDrawView == true)
				return mViewHolder.mRootView;
			
			int mPixelData[] = mPixelDataArray[position];
			// An empty slot is marked drawn and keeps whatever the item layout shows.
			if(mPixelData == null)
			{
				mViewHolder.mIsDrawView = true;
				return mViewHolder.mRootView;
			}
			
			/**
			 * ThumBnail Size Settings
			 */
			int mThumbWidth  = getThumbnailWidth(mPictureWidth[position]);
			int mThumbHeight = getThumbnailHeight(mPictureWidth[position], mPictureHeight[position]);
				
			/**
			 * ThumBnail Image Settings
			 */		
			Bitmap mTempBitmap = Bitmap.createBitmap(mPixelData, mPictureWidth[position], mPictureHeight[position], Bitmap.Config.ARGB_8888);
			Bitmap mBitmap	   = Bitmap.createScaledBitmap(mTempBitmap, mThumbWidth, mThumbHeight, false);
				   mTempBitmap.recycle();
					
			if(mBitmap == null)
			{
				mViewHolder.mIsDrawView = true;
				return mViewHolder.mRootView; 
			}
				
			mViewHolder.mPictureView.setScaleType(ImageView.ScaleType.MATRIX);
					
			/**
			 * ThumBnail Location Settings
			 */	
			fitPictureToCanvas(position, mThumbWidth, mThumbHeight);
			mViewHolder.mPictureView.setImageBitmap(mBitmap);
			
			/**
			 * ThumBnail Selector Settings
			 */				
			mViewHolder.mDefaultView.getLayoutParams().width = (WINDOW_WIDTH / 2) - (mGridViewSpacing / 2);
			mViewHolder.mDefaultView.getLayoutParams().height = mViewHolder.mPictureView.getLayoutParams().height;
			
			mViewHolder.mSelectView.getLayoutParams().width = (WINDOW_WIDTH / 2) - (mGridViewSpacing / 2);
			mViewHolder.mSelectView.getLayoutParams().height = mViewHolder.mPictureView.getLayoutParams().height;
		
			/**
			 * CheckBox Settings
			 */	
			mViewHolder.mLayoutCheckBox.getLayoutParams().width = (WINDOW_WIDTH / 2) - (mGridViewSpacing / 2);
			mViewHolder.mLayoutCheckBox.getLayoutParams().height = mViewHolder.mPictureView.getLayoutParams().height;
			
			// The checkbox is a WINDOW_WIDTH / 13 square inset by WINDOW_WIDTH / 160 from the top
			// left, e.g. 55 px and 4 px at 720.
			mViewHolder.mCheckBox.getLayoutParams().width  = WINDOW_WIDTH / 13;
			mViewHolder.mCheckBox.getLayoutParams().height = WINDOW_WIDTH / 13;
			
			int mPaddingTop  = WINDOW_WIDTH / 160;
			int mPaddingLeft = WINDOW_WIDTH / 160;			
			
			mViewHolder.mLayoutCheckBox.setPadding(mPaddingLeft, mPaddingTop, 0, 0);
			
			// Tapping the overlay hands this slot's pixel array and size to the detail activity
			// through its static fields, then opens it for a result.
			mViewHolder.mSelectView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					if(mPixelDataArray[position] == null)
						return;
					
					if(mActivityStart == true) return;
					mActivityStart = true;
					
					mSelectedPosition = position;
					
					ToonCamDetailPictureActivity.mPixelData   = mPixelDataArray[position];
					ToonCamDetailPictureActivity.mPictureWidth = mPictureWidth[position];
					ToonCamDetailPictureActivity.mPictureHeight = mPictureHeight[position];
					
					Intent mIntent = new Intent(ToonCamGridActivity.this, ToonCamDetailPictureActivity.class);
					startActivityForResult(mIntent, REQ_CODE_DETAIL_PICTURE);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			});

			// Marked drawn so later getView calls for this slot, including from a new adapter,
			// return the finished view.
			mViewHolder.mIsDrawView = true;
			return mViewHolder.mRootView;    			
		}
		
		@Override
		public final int getCount() {
			// One cell per slot of the array, empty slots included.
			return (mPixelDataArray != null) ? mPixelDataArray.length : 0;
		}
		
		@Override
		public final Object getItem(int position) {
			return null;
		}
		
		@Override
		public final long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Grid 영역의 회전 Task
	 */
	public class RotatePictureTask extends AsyncTask<Boolean, Integer, Boolean>
	{
		/**
		 * True from onPreExecute until onPostExecute or onCancelled; the rotate button checks it
		 * to avoid overlapping runs.
		 */
		public boolean mIsRunnable = false;
		
		@Override
		protected void onPreExecute() {
			mIsRunnable = true;
			UiUtil.showProgressDialog(ToonCamGridActivity.this, 
					getResources().getString(R.string.dialog_title_appname), 
					getResources().getString(R.string.progressdialog_request_message));
		}
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			int    mOutputData[];
	        for(int x = 0; x < mPixelDataArray.length; x++)
			{
				// An empty slot has nothing to turn and keeps its sizes.
				if(mPixelDataArray[x] == null) continue;
				// A right turn keeps the pixel count, so the new array has the same length, and
				// the native call fills it.
				mOutputData = new int[mPixelDataArray[x].length];					
				mImageProcess.rotateRight(mPixelDataArray[x], mPictureWidth[x], mPictureHeight[x], mOutputData);
				mPixelDataArray[x] = mOutputData; mOutputData = null;
				
				if(mViewHolderList.size() > x)
					publishProgress(x);
				
				// Sizes are swapped only after rotateRight has used the old ones, so a 1440x1080
				// slot becomes 1080x1440.
				int mTempWidth   = mPictureWidth[x];
				mPictureWidth[x] = mPictureHeight[x];
				mPictureHeight[x] = mTempWidth;
			}	        
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {	
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			UiUtil.dismissProgressDialog();
			if(result)
			{
				int mWidth  = mLayoutFrame.getWidth();
				int mHeight = mLayoutFrame.getHeight();
				
				// The grid size is taken from the frame only if at least one side is nonzero. The
				// new adapter redraws every holder because the rotate button cleared their flags.
				if(mWidth != 0 || mHeight != 0)
				{
					mGridWidth  = mWidth;
					mGridHeight = mHeight;
					
					mGridView.getLayoutParams().width = mGridWidth;
					mGridView.getLayoutParams().height = mGridHeight;
				}
				
				mGridView.setAdapter(new GridViewAdapter());
			}	
			mIsRunnable = false;
		}
		
		@Override
		protected void onCancelled() {
			UiUtil.dismissProgressDialog();
			mIsRunnable = false;
		}
	}
	
	/**
	 * 이미지를 Save 하는 Task
	 */
	public class SavePictureTask extends AsyncTask<Boolean, Boolean, Boolean>
	{
		public boolean mIsRunnable = false;
		
		@Override
		protected void onPreExecute() {
			mIsRunnable = true;
			UiUtil.showProgressDialog(ToonCamGridActivity.this, 
					getResources().getString(R.string.dialog_title_appname), 
					getResources().getString(R.string.progressdialog_request_message));
		}
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Walks the holders, not the slots; the click handler has checked that both have the
			// same length.
			for(int x=0; x<mViewHolderList.size(); x++)
			{
				ViewHolder mViewHolder = mViewHolderList.get(x);
				
				// An empty slot has no picture to save, even when its checkbox is checked.
				if(mViewHolder.mCheckBox.isChecked() && mPixelDataArray[x] != null)
				{
					File mDir = new File(FILE_PATH, "ToonCamera");
					if(mDir.isDirectory() == false)
						mDir.mkdir();
					
					// Names have one-second resolution, so each slot's time is moved on by x *
					// 1001 ms. If the clock does not step back, slot 0 at 12:00:00.500 gives
					// _120000 and slot 1 lands at 12:00:01.501 or later, giving _120001.
					long mSystemTime = System.currentTimeMillis() + (x * 1001);
					SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String mFileName = mFormat.format(new Date(mSystemTime)) + ".jpg";
					
					File mFile = new File(mDir.getAbsolutePath(), mFileName);					
					try {
						Bitmap mBitmap = Bitmap.createBitmap(mPixelDataArray[x], 
								mPictureWidth[x], mPictureHeight[x], 
								Bitmap.Config.ARGB_8888);
						if(mBitmap != null)
						{
							// The finally block closes the stream and recycles the bitmap even if
							// compress or flush throws.
							OutputStream mOutputStream = new FileOutputStream(mFile);
							try {
								mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mOutputStream);
								mOutputStream.flush();
							} finally {
								mOutputStream.close();
								mBitmap.recycle();
							}
						}
					} catch (FileNotFoundException e) {
						// A file or write error ends the loop and reports failure, so later
						// checked slots are not written; files written before it stay.
						return false;
					} catch (IOException e) {
						return false;
					}
				}
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Boolean... progress) {	
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			UiUtil.dismissProgressDialog();
			// The toast and scan requests follow only a run with no error.
			if(result == true)
			{
				Toast.makeText(ToonCamGridActivity.this, 
						getResources().getString(R.string.dialog_save_success_message), 
						Toast.LENGTH_LONG).show();
				// This asks the media scanner to scan each picture in the ToonCamera folder so the
				// new files show up in gallery apps; apps may not send the system's media-mounted
				// broadcast.
				for(File mSaved : new File(FILE_PATH, "ToonCamera").listFiles())
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mSaved)));
			}
			mIsRunnable = false;
		}
		
		@Override
		protected void onCancelled() {
			UiUtil.dismissProgressDialog();
			mIsRunnable = false;
		}
	}
	
	/**
	 * Layout 크기가 바뀌면 GridView 를 다시 구성한다.
	 */
	private class ToonCamGridView extends GridView
	{
		public ToonCamGridView(Context context) { super(context);  }
		
		@SuppressLint("DrawAllocation")
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			
			// Compares the laid-out size with the stored grid size. On a change it stores the new
			// size and rebuilds through InvalidateTask, so the rebuild runs after this layout pass
			// rather than inside it; nothing happens if the slot array is null.
			int mTempWidth   = r - l;
			int mTempHeight  = b - t;
			if(mGridWidth != mTempWidth || mGridHeight != mTempHeight)
			{
				if(mPixelDataArray != null)
				{
					mGridWidth  = mTempWidth;
					mGridHeight = mTempHeight;				
					new InvalidateTask().execute(true);
				}
			}
		}
	}
	
	/**
	 * GridView 객체 초기화 Task
	 */
	public class InvalidateTask extends AsyncTask<Boolean, Boolean, Boolean>
	{
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The background step is empty; the task only serves to run onPostExecute later on the
			// UI thread.
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			  // Drawn holders are returned as they stand, so this rebuild does not recompute their
			  // sizes.
			  mGridView.setAdapter(new GridViewAdapter());
			  mGridView.setSelection(mSelectedPosition);
		}
	}
	
	/**
	 * GridView 의 Layout 을 미리 만든다.
	 */
	private void createViewHolderList()
	{
		// Clearing first lets the method run again without doubling holders; the loop then makes
		// exactly one holder per slot.
		if(mViewHolderList != null && mViewHolderList.size() > 0) mViewHolderList.clear();
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
	
		for(int x=0; x<mPixelDataArray.length; x++)
		{
			ViewHolder mViewHolder = new ViewHolder();
			
			// Inflated with no parent, so layout attributes on the item's root element are not
			// applied.
			mViewHolder.mRootView  		= mLayoutInflater.inflate(R.layout.tooncam_grid_item, null);
			mViewHolder.mCheckBox  		= (CheckBox)mViewHolder.mRootView.findViewById(R.id.tooncam_grid_item_checkbox);
			mViewHolder.mSelectView		= (ImageView)mViewHolder.mRootView.findViewById(R.id.tooncam_grid_item_imageview_selectframe);
			mViewHolder.mDefaultView 	= (ImageView)mViewHolder.mRootView.findViewById(R.id.tooncam_grid_item_imageview_defaultframe);
			mViewHolder.mPictureView 	= (ImageView)mViewHolder.mRootView.findViewById(R.id.tooncam_grid_item_imageview_picture);
			mViewHolder.mLayoutCheckBox = (LinearLayout)mViewHolder.mRootView.findViewById(R.id.tooncam_grid_item_layout_checkbox);
			
			// Only the first slot starts checked, so a save with no boxes touched writes slot 0
			// alone, if it holds pixels.
			if(x == 0) mViewHolder.mCheckBox.setChecked(true);
			mViewHolderList.add(mViewHolder);
		}
	}

	/**
	 * GridView 에 있는 View 관련 ViewHolder 객체
	 */
	private class ViewHolder
	{
		private 	View mRootView;
		private 	CheckBox	 mCheckBox;
		private 	ImageView  	 mSelectView, mPictureView, mDefaultView;
		private 	LinearLayout mLayoutCheckBox;
		/**
		 * Set once the thumbnail is built or the slot is found empty; while true, getView skips
		 * all sizing and bitmap work.
		 */
		private  	boolean  	 mIsDrawView = false;
	}
}
