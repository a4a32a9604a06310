package com.melnozo.tooncam.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

	/**
	 * Returns the bitmap turned clockwise by degrees, or null when the turned copy can't be made.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix mMatrix = new Matrix();
		mMatrix.postRotate(degrees);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
