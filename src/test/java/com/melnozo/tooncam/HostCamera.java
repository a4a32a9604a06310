package com.melnozo.tooncam;

import android.hardware.Camera;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's camera as the tests play it: remembers the camera last opened, can refuse to open,
 * can offer other preview sizes, and hands takePicture a real JPEG when one is given (the stock
 * shadow hands over no bytes).
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	static Camera lastOpened;
	static byte[] jpeg;
	static boolean failOpen;
	/** The preview sizes that cameras opened from now on offer, as "640x480,..."; null: stock. */
	static String previewSizes;

	@RealObject private Camera realCamera;

	static void reset() {
		lastOpened = null;
		jpeg = null;
		failOpen = false;
		previewSizes = null;
	}

	@Implementation
	protected static Camera open() {
		return open(0);
	}

	@Implementation
	protected static Camera open(int cameraId) {
		if (failOpen) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		lastOpened = ShadowCamera.open(cameraId);
		if (previewSizes != null) {
			lastOpened.getParameters().set("preview-size-values", previewSizes);
		}
		return lastOpened;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpegCallback) {
		if (jpeg == null) {
			super.takePicture(shutter, raw, jpegCallback);
		} else {
			jpegCallback.onPictureTaken(jpeg, realCamera);
		}
	}
}
