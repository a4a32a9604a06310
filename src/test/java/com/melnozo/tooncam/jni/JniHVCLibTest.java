package com.melnozo.tooncam.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnozo.tooncam.BaseActivity;
import com.melnozo.tooncam.ToonCamActivity;
import org.junit.After;
import org.junit.Test;

public class JniHVCLibTest {

	private final JniHVCLib lib = new JniHVCLib();

	@After
	public void release() {
		lib.releaseVideoCall();
	}

	/** A 4x2 NV21 frame: greys on the left (U = V = 128), red on the right (V 240, U 90). */
	private static byte[] frame() {
		return new byte[] {16, (byte) 235, 81, 81, 126, (byte) 145, 81, 81,
				(byte) 128, (byte) 128, (byte) 240, 90};
	}

	@Test
	public void convertsNv21ToArgbAndTurnsItAsAsked() {
		lib.initVideoCall();
		lib.startVideoCall();
		int[] out = new int[8];

		lib.transformVideoData(frame(), out, 4, 2, ToonCamActivity.ROTATE_NONE, BaseActivity.EFFECT_REAL);
		assertArrayEquals(new int[] {0xFF000000, 0xFFFFFFFF, 0xFFFF0000, 0xFFFF0000,
				0xFF808080, 0xFF969696, 0xFFFF0000, 0xFFFF0000}, out);

		// Turned right, the left column of the frame becomes its top row.
		int[] turned = new int[8];
		lib.transformVideoData(frame(), turned, 4, 2, ToonCamActivity.ROTATE_RIGHT, BaseActivity.EFFECT_REAL);
		assertArrayEquals(new int[] {out[4], out[0], out[5], out[1], out[6], out[2], out[7], out[3]}, turned);

		// Turned left then mirrored, the top left pixel of the frame ends bottom right.
		lib.transformVideoData(frame(), turned, 4, 2, ToonCamActivity.ROTATE_LEFT_MIRROR, BaseActivity.EFFECT_REAL);
		assertArrayEquals(new int[] {out[7], out[3], out[6], out[2], out[5], out[1], out[4], out[0]}, turned);
	}

	@Test
	public void dropsFramesOutsideAStartedCall() {
		int[] out = new int[8];
		lib.initVideoCall();
		lib.transformVideoData(frame(), out, 4, 2, ToonCamActivity.ROTATE_NONE, BaseActivity.EFFECT_REAL);
		assertArrayEquals(new int[8], out);

		lib.startVideoCall();
		lib.releaseVideoCall();
		lib.transformVideoData(frame(), out, 4, 2, ToonCamActivity.ROTATE_NONE, BaseActivity.EFFECT_REAL);
		assertArrayEquals(new int[8], out);
	}

	/** 6x6: a dark red left half and a light blue right half, meeting in a vertical edge. */
	private static int[] edgePicture() {
		int[] picture = new int[36];
		for (int i = 0; i < 36; i++) {
			picture[i] = i % 6 < 3 ? 0xFF5A1E1E : 0xFFB4C8F0;
		}
		return picture;
	}

	private int[] apply(int effect) {
		int[] out = new int[36];
		lib.transformPhotoEffect(edgePicture(), out, 6, 6, effect);
		return out;
	}

	@Test
	public void cartoonFlattensColoursAndOutlinesEdges() {
		int[] out = apply(BaseActivity.EFFECT_CARTOON);
		assertEquals(0xFF602020, out[6]);       // flat areas, away from the edge
		assertEquals(0xFFA0E0E0, out[6 + 5]);
		assertEquals(0xFF202020, out[6 + 2]);   // both sides of the edge are outlined
		assertEquals(0xFF202020, out[6 + 3]);
	}

	@Test
	public void inkAndWashPaintsGreyTonesWithDarkStrokes() {
		int[] out = apply(BaseActivity.EFFECT_INKNWASH);
		assertEquals(0xFF5A5A5A, out[6]);
		assertEquals(0xFFF5F5F5, out[6 + 5]);
		assertEquals(0xFF101010, out[6 + 2]);
	}

	@Test
	public void realKeepsThePictureAndFiltersTintItEachTheirWay() {
		assertArrayEquals(edgePicture(), apply(BaseActivity.EFFECT_REAL));

		int sepia = apply(BaseActivity.EFFECT_FILTER_2)[5];
		assertTrue(red(sepia) > green(sepia) && green(sepia) > blue(sepia));

		int cool = apply(BaseActivity.EFFECT_FILTER_3)[0];
		assertTrue(blue(cool) > red(cool));   // the dark red turns blue-ish

		int vivid = apply(BaseActivity.EFFECT_FILTER_4)[0];
		assertTrue(red(vivid) > 0x5A && blue(vivid) < 0x1E);
	}

	private static int red(int c) {
		return (c >> 16) & 0xFF;
	}

	private static int green(int c) {
		return (c >> 8) & 0xFF;
	}

	private static int blue(int c) {
		return c & 0xFF;
	}
}
