/*
 * Drives the taken-picture screen in Robolectric with two generated bitmaps, which are put into
 * TakenPictureActivity.mBitmap before each start: a low picture of 60x80 and a high one of
 * 120x160. The tests page the gallery by toggle buttons, swipes, a slow drag and the gallery's own
 * previous and next calls. They check the fitted layout and the zoom limits through the shown
 * ImageView's matrix. They also turn both pictures, save them as JPEGs and close the screen, and
 * check that only close works when a picture is missing.
 */
package com.melnozo.tooncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakenPictureActivityTest {

	private Bitmap low, high;
	private TakenPictureActivity screen;

	@Before
	public void setUp() {
		// Runs each AsyncTask body at once on the posting thread, so any background task the
		// screen starts has finished before the call that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The two pictures differ in size and colour, so an assertion can tell by size or by
		// identity which one a slot or file holds.
		low = picture(60, 80, 0xFF3366CC);
		high = picture(120, 160, 0xFFCC6633);
	}

	/** A picture of one colour with a white top left pixel, so that turns can be seen. */
	private static Bitmap picture(int width, int height, int color) {
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, color);
		pixels[0] = 0xFFFFFFFF;
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private void start(Bitmap first, Bitmap second) {
		// The screen takes its pictures from this static field, so it must be filled before the
		// activity is built. Index 0 is the low picture and 1 the high one, as the assertions
		// below expect.
		TakenPictureActivity.mBitmap = new Bitmap[] {first, second};
		screen = Robolectric.buildActivity(TakenPictureActivity.class).setup().get();
		// Runs the work posted during setup, so the gallery has its size and pages before a test
		// looks.
		ShadowLooper.idleMainLooper();
	}

	private ToonCamGallery gallery() {
		// The gallery is the picture layout's first child. With a missing picture there is no
		// child, and this returns null.
		return (ToonCamGallery) ((ViewGroup) screen.findViewById(R.id.tooncam_takenpicture_layout_picture)).getChildAt(0);
	}

	/** The picture in the slot that the gallery shows, the one scrolled to its place. */
	private ImageView shownPicture() {
		// Of the gallery's three slot layouts, the shown one is taken to be the one that sits
		// unscrolled at x 0. This returns null if no slot is there.
		for (int slot = 0; slot < 3; slot++) {
			ViewGroup layout = (ViewGroup) gallery().getChildAt(slot);
			if (layout.getScrollX() == 0) {
				return (ImageView) layout.getChildAt(0);
			}
		}
		return null;
	}

	private View view(int id) {
		return screen.findViewById(id);
	}

	private boolean checked(int id) {
		return ((android.widget.CompoundButton) view(id)).isChecked();
	}

	private void swipe(float fromX, float toX) {
		// Event times are given explicitly, so the gesture's speed comes from these numbers and
		// not from wall time: 240 px over 100 ms, in four equal moves at y 200.
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int step = 1; step <= 4; step++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 4, 200, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 200, 0));
		// Advances the looper 400 ms, so anything the gesture posted, such as a settling scroll,
		// has run before the page is read.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	private static float scaleOf(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Only the x scale is read. It is the zoom because the fitted matrix scales x and y alike.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void togglesAndSwipesPageTheGalleryAndKeepTheTogglesInStep() throws InterruptedException {
		start(low, high);
		// The gallery opens on the low picture.
		assertEquals(0, gallery().getCurrentPosition());
		assertSame(low, ((BitmapDrawable) shownPicture().getDrawable()).getBitmap());

		// Each toggle moves the gallery to its page at once, with no idling needed before the
		// position is read.
		view(R.id.tooncam_takenpicture_togglebutton_highquality).performClick();
		assertEquals(1, gallery().getCurrentPosition());
		view(R.id.tooncam_takenpicture_togglebutton_lowquality).performClick();
		assertEquals(0, gallery().getCurrentPosition());

		// A right-to-left swipe goes to the next page, and the toggles follow the page: high is
		// checked and low is not.
		swipe(280, 40);
		assertEquals(1, gallery().getCurrentPosition());
		assertTrue(checked(R.id.tooncam_takenpicture_togglebutton_highquality));
		assertFalse(checked(R.id.tooncam_takenpicture_togglebutton_lowquality));

		swipe(40, 280);
		assertEquals(0, gallery().getCurrentPosition());
		assertTrue(checked(R.id.tooncam_takenpicture_togglebutton_lowquality));

		// A slow drag past half the page, lifted without a fling, pages too.
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 280, 200, 0));
		// The moves lie 800 ms apart and the lift comes 600 ms after the last one, so the gesture
		// is slow and only its distance can page.
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 260, 200, 0));
		Thread.sleep(300);   // the drag may follow the finger at a page per 250 ms of wall time
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_MOVE, 20, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 20, 200, 0));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(1, gallery().getCurrentPosition());
		assertTrue(checked(R.id.tooncam_takenpicture_togglebutton_highquality));
	}

	@Test
	public void galleryStopsAtItsEnds() {
		start(low, high);
		// Previous on the first page, and a second next on the last page, both leave the position
		// where it was.
		gallery().clickMovePrevious();
		assertEquals(0, gallery().getCurrentPosition());
		gallery().clickMoveNext();
		gallery().clickMoveNext();
		assertEquals(1, gallery().getCurrentPosition());
	}

	@Test
	public void layoutFitsThePictureAndZoomStaysWithinItsLimits() {
		start(low, high);
		ImageView shown = shownPicture();
		// The expected fit is the smaller of the two ratios, so all of the picture shows, centred
		// by half the space left on each axis. For example, a 320x400 gallery gives min(5.33, 5) =
		// 5, which makes a 300x400 picture with a 10 px margin left and right and none above or
		// below.
		float fit = Math.min(gallery().getWidth() / 60f, gallery().getHeight() / 80f);
		Matrix fitted = new Matrix();
		fitted.postScale(fit, fit);
		fitted.postTranslate((gallery().getWidth() - 60 * fit) / 2, (gallery().getHeight() - 80 * fit) / 2);
		assertEquals(fitted, shown.getImageMatrix());

		// Spreading the fingers from 20 to 150 px asks for about 7.5 times the fit, which is more
		// than the 5 times the assertion expects as the cap.
		pinch(150, 20);   // past the largest zoom, the picture springs back to it
		assertEquals(5 * fit, scaleOf(shown), 0.001f);

		long now = SystemClock.uptimeMillis();
		// Two taps 100 ms apart at one point make a double tap, and the assertion after them
		// expects it to bring the zoomed picture back to the fit.
		for (int tap = 0; tap < 2; tap++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 150, 150, 0));
			now += 100;
		}
		assertEquals(fitted, shown.getImageMatrix());

		// Closing the fingers from 100 to 20 px asks for about a fifth of the fit.
		pinch(20, 100);   // below the fit, it springs back to the fit
		assertEquals(fit, scaleOf(shown), 0.001f);
	}

	/** Two fingers start apart by from and end apart by to, around the gallery's middle, then lift. */
	private void pinch(float to, float from) {
		// Both fingers sit at y 150, placed evenly around x 150, and move apart or together in
		// four equal steps. The second finger's down and up carry pointer index 1 in the action.
		long down = SystemClock.uptimeMillis();
		float middle = 150;
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, middle - from / 2, 150, 0));
		screen.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), middle - from / 2, middle + from / 2));
		for (int step = 1; step <= 4; step++) {
			float apart = from + (to - from) * step / 4;
			screen.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, middle - apart / 2, middle + apart / 2));
		}
		screen.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), middle - to / 2, middle + to / 2));
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, middle - to / 2, 150, 0));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	private static MotionEvent twoFingers(long down, int action, float x0, float x1) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 150;
		}
		// Puts both pointers in one event, with precision 1 and no meta state, buttons, device,
		// edges, source or flags. The shared down time ties every event to one gesture.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void rotateTurnsBothPicturesAndStaysOnThePage() {
		start(low, high);
		// The pictures are turned while the high page shows, to check that the page is kept.
		view(R.id.tooncam_takenpicture_togglebutton_highquality).performClick();
		ViewGroup rotateLayout = (ViewGroup) view(R.id.tooncam_takenpicture_layout_rotate);

		// The rotate layout's first child turns both stored pictures a quarter right and replaces
		// the static field, so it is read again. 60x80 becomes 80x60, 120x160 becomes 160x120, and
		// the white pixel at (0, 0) lands at the top right, (159, 0).
		rotateLayout.getChildAt(0).performClick();
		Bitmap[] turned = TakenPictureActivity.mBitmap;
		assertEquals(80, turned[0].getWidth());
		assertEquals(60, turned[0].getHeight());
		assertEquals(160, turned[1].getWidth());
		assertEquals(0xFFFFFFFF, turned[1].getPixel(159, 0));   // the top left corner turned right
		assertEquals(1, gallery().getCurrentPosition());
	}

	@Test
	public void saveWritesLowAndHighJpegs() throws IOException {
		// Saving needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The screen reads the storage path once, when its class loads: in the host of the test
		// that ran first, whose storage folder is gone by now.
		File folder = new File(TakenPictureActivity.FILE_PATH, "ToonCamera");
		// Makes the storage root that vanished with that first host, so the save has somewhere to
		// write.
		folder.getParentFile().mkdirs();
		start(low, high);
		view(R.id.tooncam_takenpicture_button_navigation_save).performClick();
		ShadowLooper.idleMainLooper();

		File[] saved = folder.listFiles();
		// Each name starts with the second it was written in, which may differ between the two.
		Arrays.sort(saved, Comparator.comparing(jpeg -> jpeg.getName().substring(15)));
		assertEquals(2, saved.length);
		assertTrue(saved[0].getName().endsWith("_high.jpg"));
		assertTrue(saved[1].getName().endsWith("_low.jpg"));
		// Each file decodes at the width of its own picture: 120 for high, 60 for low.
		assertEquals(120, decode(saved[0]).getWidth());
		assertEquals(60, decode(saved[1]).getWidth());
	}

	private static Bitmap decode(File jpeg) throws IOException {
		byte[] bytes = Files.readAllBytes(jpeg.toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void closeAndBackFinishAndClearThePictures() {
		start(low, high);
		view(R.id.tooncam_takenpicture_button_navigation_close).performClick();
		assertTrue(screen.isFinishing());
		assertNull(TakenPictureActivity.mBitmap);

		// A new screen is started because the first one has finished, and start fills the static
		// field again.
		start(low, high);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertNull(TakenPictureActivity.mBitmap);
	}

	@Test
	public void withAPictureMissingOnlyCloseWorks() {
		// With the second picture null, the save button has no click listener, so performClick
		// returns false, and no gallery is added.
		start(low, null);
		assertFalse(view(R.id.tooncam_takenpicture_button_navigation_save).performClick());
		assertNull(gallery());
		view(R.id.tooncam_takenpicture_button_navigation_close).performClick();
		assertTrue(screen.isFinishing());
	}
}
