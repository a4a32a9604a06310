/*
 * Shows processed versions of a taken picture, held in the static mBitmap array before this screen
 * opens, in a swipeable ToonCamGallery with a low/high segment toggle, a rotate button and save
 * and close buttons. Sizes are computed in a post once the root is laid out. The gallery sends
 * WHAT_NEXT and WHAT_PREVIOUS to mHandler, which syncs the toggles without moving it back, while a
 * user tap on a toggle moves the gallery. Rotating turns each bitmap by 90 degrees and rebuilds
 * the gallery at the same position. Saving runs SavePictureTask, which writes each bitmap as a
 * JPEG under ToonCamera on external storage and then asks the media scanner to index the folder.
 */
package com.melnozo.tooncam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melnozo.tooncam.util.ImageUtil;
import com.melnozo.tooncam.util.UiUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakenPictureActivity extends BaseActivity
		implements View.OnClickListener {
	
	/**
	 * Resolved once when the class loads; saved pictures go into a ToonCamera folder below it.
	 */
	protected static final String FILE_PATH =
			Environment.getExternalStorageDirectory().toString();
	
	/**
	 * The two labels give the adapters their item count; getView shows mBitmap[position], so
	 * mBitmap needs at least this many entries.
	 */
	public static final String[] EFFECTS = new String[] {"TOON", "EDGE"};
	
	/**
	 * Message codes handled by mHandler, which is passed to each ToonCamGallery built here.
	 */
	public static final int WHAT_NEXT = 8;
	public static final int WHAT_PREVIOUS = 9;
	
	private int mCanvasWidth, mCanvasHeight;
	private int mWindowWidth, mWindowHeight;
	/**
	 * True means a toggle check came from the user and should move the gallery; false means the
	 * check only mirrors a gallery move.
	 */
	private boolean mMoveGallery = true;
	/**
	 * Lets the back key and the close button call finish only once between them.
	 */
	private boolean mActivityFinish = false;
	
	private LinearLayout mLayoutRoot, mLayoutNavi, mLayoutRotate;
	private LinearLayout mLayoutPicture;
	private ImageButton mButtonRotate;
	
	private LinearLayout mLayoutQuality;
	private ToggleButton mToggleButtonLow, mToggleButtonHigh;
	
	private Button mButtonSave, mButtonClose;
	private ToonCamGallery mToonCamGallery;
	
	/**
	 * Static, so it must be filled before this screen opens; the adapters read it, rotation
	 * replaces its entries in place, the save task writes them and finish clears it.
	 */
	public static Bitmap[] mBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.takenpicture_activity);
		
		mLayoutRoot = (LinearLayout) findViewById(
				R.id.tooncam_takenpicture_layout_root);
		
		mLayoutNavi = (LinearLayout) findViewById(
				R.id.tooncam_takenpicture_layout_navigation);
		mLayoutRotate = (LinearLayout) findViewById(
				R.id.tooncam_takenpicture_layout_rotate);
		mLayoutPicture = (LinearLayout) findViewById(
				R.id.tooncam_takenpicture_layout_picture);
		
		mButtonSave = (Button) findViewById(
				R.id.tooncam_takenpicture_button_navigation_save);
		mButtonClose = (Button) findViewById(
				R.id.tooncam_takenpicture_button_navigation_close);
		
		mButtonClose.setOnClickListener(this);
		
		// Without both bitmaps only the close button works; save, the toggles and the gallery are
		// never set up.
		if (mBitmap[0] == null || mBitmap[1] == null) {
			return;
		}
		mButtonSave.setOnClickListener(this);
		
		mLayoutQuality = (LinearLayout)
				findViewById(R.id.tooncam_takenpicture_layout_quality_segment);
		
		mToggleButtonLow = (ToggleButton)
				findViewById(R.id.tooncam_takenpicture_togglebutton_lowquality);
		mToggleButtonHigh = (ToggleButton)
				findViewById(R.id.tooncam_takenpicture_togglebutton_highquality);
		
		mToggleButtonLow.setOnCheckedChangeListener(mLowQualityListener);
		mToggleButtonHigh.setOnCheckedChangeListener(mHighQualityListener);
		
		// Posted so mLayoutRoot has its measured size when read.
		mLayoutRoot.post(new Runnable() {
			
			@Override
			public void run() {
				
				mWindowWidth = mLayoutRoot.getWidth();
				mWindowHeight = mLayoutRoot.getHeight();
				
				// Each margin is 1/80 of the display height, e.g. 1280 gives 16.
				int mMarginTop = (int) (WINDOW_HEIGHT / 80f);
				int mMarginBottom = (int) (WINDOW_HEIGHT / 80f);
				int mMarginLeft = (int) (WINDOW_HEIGHT / 80f);
				int mMarginRight = (int) (WINDOW_HEIGHT / 80f);
				
				mLayoutNavi.setPadding(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
				// For a height of 1280, 1280 / 10.6 = 120.75, cast to 120.
				mLayoutNavi.getLayoutParams().height = (int) (WINDOW_HEIGHT / 10.6f);
				
				mCanvasWidth = mWindowWidth;
				// The gallery gets the root height minus the navigation bar; e.g. a root of 1184
				// and a bar of 120 leave 1064.
				mCanvasHeight = mWindowHeight - mLayoutNavi.getLayoutParams().height;
				
				// The gallery is sized from the first bitmap only.
				int mPictureWidth = mBitmap[0].getWidth();
				int mPictureHeight = mBitmap[0].getHeight();
				
				mToonCamGallery = new ToonCamGallery(TakenPictureActivity.this,
						R.id.detailpicture_imageview_picture,
						mCanvasWidth, mCanvasHeight, mPictureWidth,
						mPictureHeight, mHandler);
				// Padding is 1/24 of the display width, e.g. 720 gives 30.
				mToonCamGallery.setPaddingWidth(WINDOW_WIDTH / 24);
				mToonCamGallery.setIsGalleryCircular(false);
				
				/*set adapter to toon cam gallery*/
				ArrayAdapter<String> mGalleryAdapter = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_list_item_1, EFFECTS) {
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						
						// Inflates only when no recycled view is offered; a recycled one just gets
						// its bitmap replaced.
						if (convertView == null) {
							convertView = getLayoutInflater()
									.inflate(R.layout.detail_picture, parent, false);
						}
						
						ImageView mImageView = (ImageView) convertView
								.findViewById(R.id.detailpicture_imageview_picture);
						mImageView.setImageBitmap(mBitmap[position]);
						
						return convertView;
					}
				};
				
				// Starts at position 0, the first entry of EFFECTS.
				mToonCamGallery.setAdapter(mGalleryAdapter, 0);
				
				final LinearLayout.LayoutParams mParams =
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
				// Weight 1 lets the gallery take the space left in the picture area.
				mParams.weight = 1;
				
				mLayoutPicture.addView(mToonCamGallery, mParams);
				
				mButtonRotate = new ImageButton(TakenPictureActivity.this);
				mButtonRotate.setBackgroundResource(R.drawable.rotate_right_button);
				
				// A square button of 1/12.6 of the height, e.g. 1280 gives 101.
				int mLayoutWidth = (int) (WINDOW_HEIGHT / 12.6f);
				int mLayoutHeight = (int) (WINDOW_HEIGHT / 12.6f);
				mButtonRotate.setLayoutParams(new FrameLayout.LayoutParams(
						mLayoutWidth, mLayoutHeight));
				
				mLayoutRotate.addView(mButtonRotate);
				mLayoutRotate.setPadding(0, mMarginTop, mMarginRight, 0);
				
				mButtonRotate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The old gallery is removed first; a new one is added only after every
						// bitmap has turned.
						if (mLayoutPicture.getChildCount() > 0) {
							mLayoutPicture.removeAllViews();
						}
						
						// Each entry is replaced by its rotated copy. If rotate returns null the
						// method returns at once, leaving the picture area empty and later entries
						// unrotated.
						for (int x = 0; x < TakenPictureActivity.mBitmap.length; x++) {
							
							TakenPictureActivity.mBitmap[x] = ImageUtil.rotate(
									TakenPictureActivity.mBitmap[x], 90);
							
							if (TakenPictureActivity.mBitmap[x] == null) {
								return;
							}
						}
						
						// Kept so the rebuilt gallery opens on the same effect.
						int mCurrentPosition = mToonCamGallery.getCurrentPosition();
						
						// Rebuilt with the rotated first bitmap's width and height rather than
						// reusing the old gallery's sizes.
						mToonCamGallery = new ToonCamGallery(
								TakenPictureActivity.this,
								R.id.detailpicture_imageview_picture,
								mCanvasWidth, mCanvasHeight,
								TakenPictureActivity.mBitmap[0].getWidth(),
								TakenPictureActivity.mBitmap[0].getHeight(),
								mHandler);
						mToonCamGallery.setPaddingWidth(WINDOW_WIDTH / 24);
						mToonCamGallery.setIsGalleryCircular(false);
						
						/*set adapter to toon cam gallery*/
						ArrayAdapter<String> mGalleryAdapter = new ArrayAdapter<String>(
								getApplicationContext(), 
								android.R.layout.simple_list_item_1,
								EFFECTS) {
							
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								
								if (convertView == null) {
									convertView = getLayoutInflater()
											.inflate(R.layout.detail_picture,
													parent, false);
								}
								
								ImageView mImageView = (ImageView) convertView
										.findViewById(
												R.id.detailpicture_imageview_picture);
								// Reads the static array at draw time, so it shows the rotated
								// bitmaps.
								mImageView.setImageBitmap(
										TakenPictureActivity.mBitmap[position]);
								
								return convertView;
							}
						};
						
						mToonCamGallery.setAdapter(mGalleryAdapter, mCurrentPosition);
						mLayoutPicture.addView(mToonCamGallery, mParams);
					}
				});
			}
		});
	}
	
	/**
	 * Nothing changes here when an ad's full screen closes.
	 */
	@Override
	protected void onDismissScreen() {
	}
	
	@Override
	public void finish() {
		
		super.finish();
		
		// Drops the static reference so the bitmaps do not outlive this screen; the next opening
		// must fill the array again.
		mBitmap = null;
	}
	
	/**
	 * Receives WHAT_NEXT and WHAT_PREVIOUS from the gallery. The other toggle is unchecked first,
	 * as its listener re-arms mMoveGallery; then mMoveGallery is cleared before a toggle is
	 * checked; the toggle listeners read it to choose between moving the gallery and resetting
	 * the flag.
	 */
	public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				
				case WHAT_NEXT:
					mToggleButtonLow.setChecked(false);
					mMoveGallery = false;
					// Here the high listener finds the flag false, so it only updates colors and
					// background and re-arms the flag without calling clickMoveNext.
					mToggleButtonHigh.setChecked(true);
					break;
				
				case WHAT_PREVIOUS:
					mToggleButtonHigh.setChecked(false);
					mMoveGallery = false;
					mToggleButtonLow.setChecked(true);
					break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key finishes the screen at most once and returns false; any other key returns
		// true.
		super.onKeyDown(keyCode, event);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mActivityFinish) {
				mActivityFinish = true;
				finish();
			}
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*gallery is not created yet*/
		if (this.mToonCamGallery == null) {
			return super.onTouchEvent(event);
		}
		return this.mToonCamGallery.onGalleryTouchEvent(event);
	}
	
	private CompoundButton.OnCheckedChangeListener mLowQualityListener =
			new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if (isChecked) {
						
						mToggleButtonLow.setTextColor(Color.parseColor("#FFFFFFFF"));
						mToggleButtonHigh.setTextColor(Color.parseColor("#FF000000"));
						// When high was checked, unchecking it fires its listener, which sets
						// mMoveGallery true, so a user tap reaches clickMovePrevious. On a
						// handler-driven check high is already unchecked, so no callback runs and
						// the flag stays false.
						mToggleButtonHigh.setChecked(false);
						mLayoutQuality.setBackgroundDrawable(
								getResources().getDrawable(
										R.drawable.tooncam_segment_button_low));
						
						if (mMoveGallery) {
							mToonCamGallery.clickMovePrevious();
						} else {
							mMoveGallery = true;
						}
					} else {
						// Any uncheck re-arms the flag, so the next check counts as a user move.
						mMoveGallery = true;
					}
				}
			};
	
	private CompoundButton.OnCheckedChangeListener mHighQualityListener =
			new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if (isChecked) {
						
						mToggleButtonLow.setTextColor(Color.parseColor("#FF000000"));
						mToggleButtonHigh.setTextColor(Color.parseColor("#FFFFFFFF"));
						// Mirrors the low listener: unchecking a checked low toggle sets the flag
						// true before it is read below.
						mToggleButtonLow.setChecked(false);
						mLayoutQuality.setBackgroundDrawable(
								getResources().getDrawable(
										R.drawable.tooncam_segment_button_high));
						
						if (mMoveGallery) {
							mToonCamGallery.clickMoveNext();
						} else {
							mMoveGallery = true;
						}
					} else {
						mMoveGallery = true;
					}
				}
			};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
			/*press save button*/
			case R.id.tooncam_takenpicture_button_navigation_save:
				
				/*check sdcard is mounted*/
				if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
					new SavePictureTask().execute(true);
				} else {
					/*cannot find sdcard*/
					Toast.makeText(TakenPictureActivity.this,
							TakenPictureActivity.this.getResources()
							.getString(R.string.dialog_no_mount_sdcard_message), Toast.LENGTH_LONG)
							.show();
				}
				break;
			
			/*press close button*/
			case R.id.tooncam_takenpicture_button_navigation_close:
				
				// Shares the flag with onKeyDown, so finish runs at most once.
				if (!mActivityFinish) {
					mActivityFinish = true;
					finish();
				}
				
				break;
		}
	}
	
	/**
	 * A progress dialog is shown before the work and dismissed after it finishes or is cancelled.
	 */
	public class SavePictureTask extends AsyncTask<Boolean, Boolean, Boolean> {
		
		@Override
		protected void onPreExecute() {
			
			UiUtil.showProgressDialog(TakenPictureActivity.this,
					TakenPictureActivity.this.getResources()
					.getString(R.string.dialog_title_appname),
					TakenPictureActivity.this.getResources()
					.getString(R.string.progressdialog_request_message));
		}
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			
			for (int x = 0; x < TakenPictureActivity.mBitmap.length; x++) {
				
				File mDir = new File(FILE_PATH, "ToonCamera");
				
				// If the folder cannot be made, opening the file below throws
				// FileNotFoundException and the task returns false.
				if (!mDir.isDirectory()) {
					mDir.mkdir();
				}
				
				// Each pass reads the clock, so files written within the same second share the
				// stamp and differ only by suffix.
				long mSystemTime = System.currentTimeMillis();
				// The name follows the yyyyMMdd_HHmmss pattern plus a suffix. Index 0 gets "_low"
				// and every other index gets "_high".
				SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				
				/*Sets the desired file name*/
				String mFileName;
				
				if (x == 0) {
					mFileName = mFormat.format(new Date(mSystemTime)) + "_low" + ".jpg";
				} else {
					mFileName = mFormat.format(new Date(mSystemTime)) + "_high" + ".jpg";
				}
				
				/*saves a file: path in the sdcard*/
				File mFile = new File(mDir.getAbsolutePath(), mFileName);
				
				try {
					
					OutputStream mOutputStream = new FileOutputStream(mFile);
					
					try {
						// Quality 100 is the highest JPEG quality.
						mBitmap[x].compress(Bitmap.CompressFormat.JPEG, 100, mOutputStream);
						
						mOutputStream.flush();
					} finally {
						// Closed in finally so the stream is released even when compress or flush
						// throws.
						mOutputStream.close();
					}
				} catch (FileNotFoundException e) {
					
					// Any failure stops the loop; files written for earlier indexes stay on disk.
					return false;
				} catch (IOException e) {
					
					return false;
				}
			}
			
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Boolean... values) {
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			UiUtil.dismissProgressDialog();
			
			if (result) {
				
				Toast.makeText(TakenPictureActivity.this,
						TakenPictureActivity.this.getResources()
						.getString(R.string.dialog_save_success_message), Toast.LENGTH_LONG)
						.show();
				
				/*scan each picture in the ToonCamera folder so the saved pictures show up*/
				for (File mSaved : new File(FILE_PATH, "ToonCamera").listFiles()) {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(mSaved)));
				}
			} else {
				
				Toast.makeText(TakenPictureActivity.this,
						TakenPictureActivity.this.getResources()
						.getString(R.string.dialog_save_fail_message), Toast.LENGTH_LONG)
						.show();
			}
		}
		
		@Override
		protected void onCancelled() {
			
			// The dialog is dismissed here too, since onPostExecute does not run for a cancelled
			// task.
			UiUtil.dismissProgressDialog();
		}
	}
}
