/*
 * Drives the camera screen in Robolectric with the HostCamera and HostSurfaceView shadows. Preview
 * frames go through the filter one background task at a time, gallery taps pick the effect, and
 * taps on the effect view capture and open the grid screen. The tests also cover camera errors,
 * the info dialog, the ad listener and pausing. Expected pixels are computed by calling JniHVCLib
 * and JniImageProcess directly, so the assertions compare what the screen shows or hands over with
 * the engine's output. setUp clears the shared shadow and grid state, makes AsyncTasks run inline,
 * reports a camera, and puts this screen on top of the task list.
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
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.melnozo.tooncam.jni.JniHVCLib;
import com.melnozo.tooncam.jni.JniImageProcess;
import com.melnozo.tooncam.util.TypeCast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostCamera.class, HostSurfaceView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToonCamActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	// One NV21 preview frame of the test scene, 320x240 as a back sensor sends it, reused by each
	// test.
	private final byte[] frame = Frames.nv21(Frames.scene(320, 240), 320, 240);

	@Before
	public void setUp() {
		// Static state outlives a test within one JVM, so the camera shadow, its camera infos and
		// the grid's pixel slots are cleared first.
		HostCamera.reset();
		ShadowCamera.clearCameraInfo();
		Arrays.fill(ToonCamGridActivity.mPixelDataArray, null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Reports this screen as the task's top activity. The pause test swaps in a launcher or
		// another app to change how the screen tears down.
		onTop("com.melnozo.tooncam.ToonCamActivity");
	}

	private void onTop(String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("any", className);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private ActivityController<ToonCamActivity> controller;

	private ToonCamActivity start() {
		// setup runs create, start, resume and the first layout, and the idle then runs what they
		// posted, so the camera has opened and is previewing.
		controller = Robolectric.buildActivity(ToonCamActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private static View cameraView(ToonCamActivity activity) {
		return ((ViewGroup) activity.findViewById(R.id.tooncam_video_camera)).getChildAt(0);
	}

	private static View effectView(ToonCamActivity activity) {
		return ((ViewGroup) activity.findViewById(R.id.tooncam_video_camera_effect)).getChildAt(0);
	}

	/** The gallery item at position: its LinearLayout holds the inflated tooncam_gallery_item. */
	private static ViewGroup galleryItem(ToonCamActivity activity, int position) {
		// The gallery layout's first child is a scroller whose first child is the row of items.
		ViewGroup scroller = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tooncam_video_layout_gallery)).getChildAt(0);
		return (ViewGroup) ((ViewGroup) scroller.getChildAt(0)).getChildAt(position);
	}

	/** The picture, then the outline frame, stacked in the item's FrameLayout. */
	private static ImageView galleryImage(ToonCamActivity activity, int position, int layer) {
		ViewGroup frame = galleryItem(activity, position).findViewById(R.id.tooncam_gallery_item_frame);
		return (ImageView) ((ViewGroup) frame.getChildAt(layer)).getChildAt(0);
	}

	private int[] expectedFrame(int rotate, int effect) {
		// Both turns make the 320x240 frame a 240x320 picture, which holds the same pixel count,
		// so out fits either way.
		int[] out = new int[320 * 240];
		// transformVideoData writes nothing unless a video call is started. Its state is static,
		// so this gives the frame only while the screen's call is running.
		new JniHVCLib().transformVideoData(frame, out, 320, 240, rotate, effect);
		return out;
	}

	/**
	 * Draws the effect view and checks that it shows the 240x320 frame fitted to it (the smaller
	 * ratio, centred), sampled on a grid.
	 */
	private static void assertShows(ToonCamActivity activity, int[] expected) {
		View view = effectView(activity);
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		// Takes the 7x7 inner grid points of the frame and maps each one to the view pixel its
		// centre falls on. It then maps that pixel's centre back to the frame pixel drawn there,
		// so scale rounding cannot pick a neighbour. For example, in a 480x640 view the scale is 2
		// and left is 0: frame (30, 40) goes to view (61, 81) and back to (30, 40).
		float scale = Math.min(view.getWidth() / 240f, view.getHeight() / 320f);
		float left = (view.getWidth() - 240 * scale) / 2, top = (view.getHeight() - 320 * scale) / 2;
		for (int i = 1; i < 8; i++) {
			for (int j = 1; j < 8; j++) {
				int fx = 240 * i / 8, fy = 320 * j / 8;
				int vx = (int) (left + (fx + 0.5f) * scale), vy = (int) (top + (fy + 0.5f) * scale);
				int fromX = (int) ((vx + 0.5f - left) / scale), fromY = (int) ((vy + 0.5f - top) / scale);
				// Hex strings make a failing pixel readable.
				assertEquals(Integer.toHexString(expected[fromY * 240 + fromX]),
						Integer.toHexString(shown.getPixel(vx, vy)));
			}
		}
		// When the fit leaves at least a pixel of margin at the sides, the middle left pixel must
		// stay transparent.
		if (left >= 1) {
			assertEquals(0, shown.getPixel(0, view.getHeight() / 2));
		}
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A 50 ms press at (50, 50) in the view's own coordinates. The idle then runs anything the
		// tap posted within 400 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	private static byte[] jpeg() {
		// A 640x480 JPEG of the same scene at quality 90, for HostCamera to hand to takePicture.
		Bitmap picture = Bitmap.createBitmap(Frames.scene(640, 480), 640, 480, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** What a capture thread makes of the picture: decoded, turned right, with the effect. */
	private static int[] expectedPhoto(byte[] jpeg, boolean high, int effect) {
		Bitmap bitmap = high ? TypeCast.getHighBitmap(jpeg) : TypeCast.getLowBitmap(jpeg);
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height], turned = new int[width * height], out = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The turned picture is height wide and width tall, so the effect is given the sizes
		// swapped.
		new JniImageProcess().rotateRight(pixels, width, height, turned);
		new JniHVCLib().transformPhotoEffect(turned, out, height, width, effect);
		return out;
	}

	private static Intent assertGridOpened(ToonCamActivity activity) {
		Intent grid = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ToonCamGridActivity.class.getName(), grid.getComponent().getClassName());
		// Every slot of the grid's static pixel array must be filled. setUp nulls them, so
		// whatever is found comes from this capture.
		for (int[] pixels : ToonCamGridActivity.mPixelDataArray) {
			assertNotNull(pixels);
		}
		return grid;
	}

	@Test
	public void previewDrawsEachFrameThroughTheFilterOneTaskAtATime() {
		ToonCamActivity activity = start();
		assertTrue(shadowOf(HostCamera.lastOpened).isPreviewing());
		List<Runnable> background = new ArrayList<>();
		// From here on AsyncTasks are queued instead of run, so the test can count the pending
		// ones.
		ShadowPausedAsyncTask.overrideExecutor(background::add);

		shadowOf(HostCamera.lastOpened).invokePreviewCallback(frame);
		shadowOf(HostCamera.lastOpened).invokePreviewCallback(frame);
		// The second frame arrives while the first task is still pending, and it starts no task of
		// its own.
		assertEquals(1, background.size());

		background.remove(0).run();
		ShadowLooper.idleMainLooper();
		// The back camera's frame is turned right and drawn with the cartoon effect, which the
		// screen starts with.
		assertShows(activity, expectedFrame(ToonCamActivity.ROTATE_RIGHT, BaseActivity.EFFECT_CARTOON));

		shadowOf(HostCamera.lastOpened).invokePreviewCallback(frame);
		// Once the task has run, the next frame starts exactly one new task.
		assertEquals(1, background.size());
	}

	@Test
	public void galleryTapSelectsThatFilterForFramesAndCaptures() {
		ToonCamActivity activity = start();
		// The five items are labelled from the photo_effects array in order, and the outline layer
		// of item 0 has a background, which marks it as selected.
		String[] labels = context.getResources().getStringArray(R.array.photo_effects);
		for (int position = 0; position < 5; position++) {
			TextView label = galleryItem(activity, position).findViewById(R.id.tooncam_gallery_item_text);
			assertEquals(labels[position], label.getText().toString());
		}
		assertNotNull(galleryImage(activity, 0, 1).getBackground());

		// Tapping the picture of item 2 moves the outline from item 0 to item 2.
		galleryImage(activity, 2, 0).performClick();
		assertNull(galleryImage(activity, 0, 1).getBackground());
		assertNotNull(galleryImage(activity, 2, 1).getBackground());

		shadowOf(HostCamera.lastOpened).invokePreviewCallback(frame);
		ShadowLooper.idleMainLooper();
		// After the tap, both the frame and the capture use EFFECT_FILTERS[2].
		assertShows(activity, expectedFrame(ToonCamActivity.ROTATE_RIGHT, BaseActivity.EFFECT_FILTERS[2]));

		HostCamera.jpeg = jpeg();
		tap(effectView(activity));
		assertGridOpened(activity);
		// Slot 0 holds the high decode with that effect, 480 wide and 640 tall after the turn.
		assertArrayEquals(expectedPhoto(HostCamera.jpeg, true, BaseActivity.EFFECT_FILTERS[2]),
				ToonCamGridActivity.mPixelDataArray[0]);
		assertEquals(480, ToonCamGridActivity.mPictureWidth[0]);
		assertEquals(640, ToonCamGridActivity.mPictureHeight[0]);
	}

	@Test
	public void infoDialogShowsAtEachStartUntilDontShow() {
		start();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		first.findViewById(R.id.tooncam_info_dialog_button_ok).performClick();
		assertFalse(first.isShowing());

		// OK only closes the dialog, so the next start shows a new one. After don't-show, the
		// third start shows none, and the second stays the latest.
		start();
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		second.findViewById(R.id.tooncam_info_dialog_button_dontshow).performClick();
		assertFalse(second.isShowing());

		start();
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void switchButtonOpensTheOtherCameraAndTurnsFrontFramesLeftMirrored() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera 0 faces back and camera 1 faces front, so each switch can be followed by id.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		ToonCamActivity activity = start();
		Camera backCamera = HostCamera.lastOpened;
		View switchButton = ((ViewGroup) activity.findViewById(R.id.tooncam_video_camera_switchcam)).getChildAt(0);

		switchButton.performClick();
		// Switching releases the back camera and opens camera 1.
		assertTrue(shadowOf(backCamera).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		shadowOf(HostCamera.lastOpened).invokePreviewCallback(frame);
		ShadowLooper.idleMainLooper();
		// Frames from the front camera are turned left and mirrored.
		assertShows(activity, expectedFrame(ToonCamActivity.ROTATE_LEFT_MIRROR, BaseActivity.EFFECT_CARTOON));

		switchButton.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// A frame still being worked on when the front camera, with a larger preview, takes over
		// is finished at its own size.
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		shadowOf(HostCamera.lastOpened).invokePreviewCallback(frame);
		// Cameras opened from now on offer only 640x480, so the front camera this switch opens
		// previews at that size while the queued 320x240 task still waits.
		HostCamera.previewSizes = "640x480";
		switchButton.performClick();
		background.remove(0).run();
		ShadowLooper.idleMainLooper();
		// A frame of the new size then starts exactly one task, so the old task has ended and left
		// nothing pending.
		shadowOf(HostCamera.lastOpened).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertEquals(1, background.size());
	}

	@Test
	public void tapCapturesEightResultsOrRestartsTheCameraOnAnUndecodablePicture() {
		ToonCamActivity activity = start();
		Camera first = HostCamera.lastOpened;

		tap(effectView(activity));   // the stock host hands over no bytes
		// With no bytes, the screen shows the change-effect error toast and opens no grid. It
		// releases the camera and opens a new one that previews.
		assertEquals(context.getString(R.string.toast_error_change_effect), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(shadowOf(first).isReleased());
		assertTrue(shadowOf(HostCamera.lastOpened).isPreviewing());

		HostCamera.jpeg = jpeg();
		tap(effectView(activity));
		Intent grid = assertGridOpened(activity);
		// Here slot 0 matches the low decode with the cartoon effect, 240 wide and 320 tall.
		assertArrayEquals(expectedPhoto(HostCamera.jpeg, false, BaseActivity.EFFECT_CARTOON),
				ToonCamGridActivity.mPixelDataArray[0]);
		assertEquals(240, ToonCamGridActivity.mPictureWidth[0]);
		assertEquals(320, ToonCamGridActivity.mPictureHeight[0]);

		// Back from the grid, the camera restarts and taps capture again.
		Camera capturing = HostCamera.lastOpened;
		// A cancelled result from the grid releases the capturing camera and opens a new one that
		// previews.
		shadowOf(activity).receiveResult(grid, Activity.RESULT_CANCELED, null);
		assertTrue(shadowOf(capturing).isReleased());
		assertTrue(shadowOf(HostCamera.lastOpened).isPreviewing());
		tap(effectView(activity));
		assertGridOpened(activity);
	}

	@Test
	public void cameraErrorsShowTheirAlerts() {
		// Every open throws, and the screen shows the connect alert.
		HostCamera.failOpen = true;
		start();
		assertEquals(context.getString(R.string.dialog_fail_to_connect_camera_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// With no camera feature reported, the screen shows the detect alert instead.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		start();
		assertEquals(context.getString(R.string.dialog_fail_to_detect_camera_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void adListenerShowsOrHidesTheSlotAndDismissRebuildsTheCamera() {
		ToonCamActivity activity = start();
		View slot = activity.findViewById(R.id.tooncam_base_layout_advertise);
		// The shared ad view sits in this screen's ad slot.
		assertSame(slot, BaseActivity.mAdView.getParent());

		// A received ad makes the slot visible, and a failed one sets it to GONE.
		activity.mAdListener.onReceiveAd(BaseActivity.mAdView);
		assertEquals(View.VISIBLE, slot.getVisibility());
		activity.mAdListener.onFailedToReceiveAd(BaseActivity.mAdView, null);
		assertEquals(View.GONE, slot.getVisibility());

		View before = cameraView(activity);
		// Dismissing the ad's screen puts a new camera view in place, and the new camera previews.
		activity.mAdListener.onDismissScreen(BaseActivity.mAdView);
		assertNotSame(before, cameraView(activity));
		assertTrue(shadowOf(HostCamera.lastOpened).isPreviewing());
	}

	@Test
	public void pauseToALauncherTearsTheCameraDownAndRestartRebuildsIt() {
		ToonCamActivity activity = start();
		View kept = cameraView(activity);
		// A pause and resume with this screen still on top keeps the same camera view.
		controller.pause().resume();
		assertSame(kept, cameraView(activity));

		// With a launcher on top, pause and stop remove the camera view and release the camera,
		// and restart builds a new one.
		onTop("com.android.launcher3.Launcher");
		controller.pause().stop();
		assertNull(cameraView(activity));
		assertTrue(shadowOf(HostCamera.lastOpened).isReleased());

		controller.restart();
		assertNotNull(cameraView(activity));
		assertTrue(shadowOf(HostCamera.lastOpened).isPreviewing());

		// Another app on top: the hidden surface releases the camera, and the return reopens it.
		onTop("com.example.Other");
		// With another app on top, stop keeps the surface view, so the surface is destroyed here
		// by hand, which releases the camera.
		controller.pause().stop();
		SurfaceView hidden = (SurfaceView) cameraView(activity);
		for (SurfaceHolder.Callback callback : shadowOf(hidden).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(hidden.getHolder());
		}
		controller.restart();
		assertTrue(shadowOf(HostCamera.lastOpened).isPreviewing());
	}
}
