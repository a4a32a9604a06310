package com.melnozo.tooncam.jni;

/**
 * Turns and mirrors ARGB pixel buffers that hold width x height pixels row by row.
 */
public class JniImageProcess {

	/**
	 * A quarter turn clockwise; dst is height wide and width tall.
	 */
	public void rotateRight(int[] src, int width, int height, int[] dst) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				dst[x * height + (height - 1 - y)] = src[y * width + x];
			}
		}
	}

	/**
	 * A quarter turn anticlockwise; dst is height wide and width tall.
	 */
	public void rotateLeft(int[] src, int width, int height, int[] dst) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				dst[(width - 1 - x) * height + y] = src[y * width + x];
			}
		}
	}

	/**
	 * Mirrors left to right; dst keeps the size.
	 */
	public void rotateMirror(int[] src, int width, int height, int[] dst) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				dst[y * width + (width - 1 - x)] = src[y * width + x];
			}
		}
	}
}
