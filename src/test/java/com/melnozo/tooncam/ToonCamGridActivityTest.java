/*
 * Drives ToonCamGridActivity under Robolectric with eight 24-by-32 ARGB pictures placed in its
 * static pixel, width and height arrays before launch, then checks the grid, selection, rotation,
 * saving, the detail screen, the shared ad view and closing. setUp runs AsyncTask work inline and
 * then idles the main looper, so the background step of a click and its posted result both finish
 * before the next assertion. Because those arrays are static and outlive any one activity, setUp
 * refills them on each call, and tests that relaunch the screen call it again. The untouched
 * copies in pictures supply the expected values.
 */
package com.melnozo.tooncam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.melnozo.tooncam.jni.JniImageProcess;

@RunWith(RobolectricTestRunner.class)
public class ToonCamGridActivityTest {

	/**
	 * Taller than wide, so a right turn visibly flips each thumbnail from portrait to landscape.
	 */
	private static final int WIDTH = 24, HEIGHT = 32;

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Reference copies of the eight pictures; the activity gets clones, so these stay unchanged as
	 * the expected input for the rotation and detail checks.
	 */
	private final int[][] pictures = new int[8][];
	private ToonCamGridActivity grid;

	/** Fills the arrays as EffectTask does: eight ARGB pictures, each its own pattern. */
	@Before
	public void setUp() {
		// Background work runs on the calling thread, so only the posted completion waits for
		// idleMainLooper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (int x = 0; x < 8; x++) {
			pictures[x] = new int[WIDTH * HEIGHT];
			for (int i = 0; i < pictures[x].length; i++) {
				// Red carries the slot, green the column and blue the row; slot 1, index 25 gives
				// 0xFF1E0A08, and the largest values (210, 230, 248) stay below 256, so the
				// channels never spill into each other.
				pictures[x][i] = 0xFF000000 | (x * 30) << 16 | (i % WIDTH) * 10 << 8 | (i / WIDTH) * 8;
			}
			ToonCamGridActivity.mPixelDataArray[x] = pictures[x].clone();
			ToonCamGridActivity.mPictureWidth[x] = WIDTH;
			ToonCamGridActivity.mPictureHeight[x] = HEIGHT;
		}
		grid = Robolectric.buildActivity(ToonCamGridActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	private GridView gridView() {
		// The grid view is the first child of the frame layout.
		return (GridView) ((ViewGroup) grid.findViewById(R.id.tooncam_grid_layout_frame)).getChildAt(0);
	}

	private View item(int position) {
		ListAdapter adapter = gridView().getAdapter();
		// With no convertView, each call builds a fresh item view, so a check set on one must
		// reach the activity's own selection state for later calls and for save to see it.
		return adapter.getView(position, null, gridView());
	}

	private CheckBox checkBox(int position) {
		return item(position).findViewById(R.id.tooncam_grid_item_checkbox);
	}

	private Bitmap thumbnail(int position) {
		ImageView picture = item(position).findViewById(R.id.tooncam_grid_item_imageview_picture);
		return ((BitmapDrawable) picture.getDrawable()).getBitmap();
	}

	private File[] saved() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "ToonCamera").listFiles();
		// listFiles returns null while the ToonCamera folder does not exist yet, which counts as
		// nothing saved.
		return files == null ? new File[0] : files;
	}

	@Test
	public void showsEightThumbnailsInTwoColumnsAndSelectAllToggles() {
		assertEquals(2, gridView().getNumColumns());
		assertEquals(8, gridView().getAdapter().getCount());
		for (int x = 0; x < 8; x++) {
			assertNotNull(thumbnail(x));
			// At launch only the first picture is checked.
			assertEquals(x == 0, checkBox(x).isChecked());
		}

		View selectAll = grid.findViewById(R.id.tooncam_grid_navigation_toggle_selectall);
		selectAll.performClick();
		for (int x = 0; x < 8; x++) {
			assertTrue(checkBox(x).isChecked());
		}
		selectAll.performClick();
		for (int x = 0; x < 8; x++) {
			assertFalse(checkBox(x).isChecked());
		}
	}

	@Test
	public void rotateTurnsEveryPictureRightAndRedrawsTheGrid() {
		ListAdapter before = gridView().getAdapter();
		// The 24-by-32 picture gives a portrait thumbnail before the turn.
		assertTrue(thumbnail(0).getHeight() > thumbnail(0).getWidth());

		grid.findViewById(R.id.tooncam_grid_navigation_button_rotate).performClick();
		ShadowLooper.idleMainLooper();

		for (int x = 0; x < 8; x++) {
			int[] turned = new int[WIDTH * HEIGHT];
			// The expected result is computed by the same native rotation on the unchanged
			// picture.
			new JniImageProcess().rotateRight(pictures[x], WIDTH, HEIGHT, turned);
			assertArrayEquals(turned, ToonCamGridActivity.mPixelDataArray[x]);
			assertEquals(HEIGHT, ToonCamGridActivity.mPictureWidth[x]);
			assertEquals(WIDTH, ToonCamGridActivity.mPictureHeight[x]);
		}
		// The grid gets a new adapter rather than redrawing the old one.
		assertNotSame(before, gridView().getAdapter());
		assertTrue(thumbnail(0).getWidth() > thumbnail(0).getHeight());

		// An empty slot is passed over and keeps its sizes.
		ToonCamGridActivity.mPixelDataArray[5] = null;
		grid.findViewById(R.id.tooncam_grid_navigation_button_rotate).performClick();
		ShadowLooper.idleMainLooper();
		// The second turn brings slot 0 back to 24 wide, while slot 5 keeps the 32 width from the
		// first turn.
		assertEquals(WIDTH, ToonCamGridActivity.mPictureWidth[0]);
		assertNull(ToonCamGridActivity.mPixelDataArray[5]);
		assertEquals(HEIGHT, ToonCamGridActivity.mPictureWidth[5]);
	}

	@Test
	public void saveWritesEachCheckedPictureAsJpegOnlyWhenMounted() {
		View save = grid.findViewById(R.id.tooncam_grid_navigation_button_save);
		save.performClick();
		// External storage is not mounted by default here, so the first click only shows the
		// no-mount toast and writes nothing.
		assertEquals(context.getString(R.string.dialog_no_mount_sdcard_message), ShadowToast.getTextOfLatestToast());
		assertEquals(0, saved().length);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing the one default check leaves nothing selected, so this save writes no file.
		checkBox(0).setChecked(false);
		save.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, saved().length);

		checkBox(2).setChecked(true);
		checkBox(5).setChecked(true);
		save.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(context.getString(R.string.dialog_save_success_message), ShadowToast.getTextOfLatestToast());
		// Slots 2 and 5 give two files, each decoded at the full unrotated 24 by 32.
		assertEquals(2, saved().length);
		for (File file : saved()) {
			Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
			assertEquals(WIDTH, jpeg.getWidth());
			assertEquals(HEIGHT, jpeg.getHeight());
		}

		// Select all also checks an empty slot, which has nothing to save.
		for (File file : saved()) {
			file.delete();
		}
		ToonCamGridActivity.mPixelDataArray[6] = null;
		grid.findViewById(R.id.tooncam_grid_navigation_toggle_selectall).performClick();
		save.performClick();
		ShadowLooper.idleMainLooper();
		// Select all checks all eight slots, and the empty slot 6 is skipped, giving seven files.
		assertEquals(7, saved().length);
	}

	@Test
	public void aScreenDestroyedWithTheSharedAdViewInItsSlotTakesItAlong() {
		ActivityController<ToonCamGridActivity> last = Robolectric.buildActivity(ToonCamGridActivity.class).setup();
		ShadowLooper.idleMainLooper();
		last.pause().stop().destroy();
		setUp();   // launched again in the same process
		// A view's context is fixed when it is built, so matching the new grid shows this screen
		// built its own ad view and placed it in its advertise slot.
		assertSame(grid, BaseActivity.mAdView.getContext());
		assertSame(grid.findViewById(R.id.tooncam_base_layout_advertise), BaseActivity.mAdView.getParent());
	}

	@Test
	public void thumbnailOpensTheDetailFittedAndBackClosesIt() {
		item(3).findViewById(R.id.tooncam_grid_item_imageview_selectframe).performClick();
		Intent detail = shadowOf(grid).getNextStartedActivityForResult().intent;
		assertEquals(ToonCamDetailPictureActivity.class.getName(), detail.getComponent().getClassName());
		// While the detail screen is open, a second tap starts nothing.
		item(3).findViewById(R.id.tooncam_grid_item_imageview_selectframe).performClick();
		assertNull(shadowOf(grid).getNextStartedActivityForResult());

		ToonCamDetailPictureActivity shown = Robolectric.buildActivity(ToonCamDetailPictureActivity.class, detail)
				.setup().get();
		// Lets the delayed layout work of the detail screen run.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ImageView picture = shown.findViewById(R.id.tooncam_detailpicture_imageview_picture);
		Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		int[] pixels = new int[WIDTH * HEIGHT];
		// The stride is WIDTH, so pixels are read row by row exactly as stored.
		bitmap.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		assertArrayEquals(pictures[3], pixels);

		View canvas = shown.findViewById(R.id.tooncam_detailpicture_layout_picture);
		// Fit-centre: with a 480-by-800 canvas the scale is min(20, 25) = 20, the picture fills
		// 480 by 640, and it is offset by (0, 80).
		float scale = Math.min(canvas.getWidth() / (float) WIDTH, canvas.getHeight() / (float) HEIGHT);
		Matrix fitted = new Matrix();
		fitted.postScale(scale, scale);
		fitted.postTranslate((canvas.getWidth() - WIDTH * scale) / 2, (canvas.getHeight() - HEIGHT * scale) / 2);
		assertEquals(fitted, picture.getImageMatrix());

		shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shown.isFinishing());
		// Delivering the cancelled result re-enables opening, so tapping another thumbnail starts
		// the detail screen again.
		shadowOf(grid).receiveResult(detail, Activity.RESULT_CANCELED, null);
		item(1).findViewById(R.id.tooncam_grid_item_imageview_selectframe).performClick();
		assertNotNull(shadowOf(grid).getNextStartedActivityForResult());
	}

	@Test
	public void closeAndBackFinishTheGridAndClearItsPictures() {
		grid.findViewById(R.id.tooncam_grid_navigation_button_close).performClick();
		assertTrue(grid.isFinishing());
		// All eight slots must be null after closing.
		assertArrayEquals(new int[8][], ToonCamGridActivity.mPixelDataArray);

		setUp();
		// The back key must finish the grid and clear the pictures just as the close button does.
		grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(grid.isFinishing());
		assertArrayEquals(new int[8][], ToonCamGridActivity.mPixelDataArray);
	}
}
