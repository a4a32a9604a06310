/*
 * Checks rotateRight, rotateLeft and rotateMirror on a 3-by-2 picture of known values; each output
 * is read as rows of its new width, so a right turn gives 4 1 / 5 2 / 6 3.
 */
package com.melnozo.tooncam.jni;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class JniImageProcessTest {

	// 3 wide, 2 tall:  1 2 3
	//                  4 5 6
	private static final int[] PICTURE = {1, 2, 3, 4, 5, 6};

	@Test
	public void turnsAndMirrorsKnownPixels() {
		JniImageProcess process = new JniImageProcess();
		int[] out = new int[6];

		process.rotateRight(PICTURE, 3, 2, out);
		assertArrayEquals(new int[] {4, 1, 5, 2, 6, 3}, out);

		process.rotateLeft(PICTURE, 3, 2, out);
		assertArrayEquals(new int[] {3, 6, 2, 5, 1, 4}, out);

		process.rotateMirror(PICTURE, 3, 2, out);
		assertArrayEquals(new int[] {3, 2, 1, 6, 5, 4}, out);
	}
}
