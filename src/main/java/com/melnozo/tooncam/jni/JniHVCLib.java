package com.melnozo.tooncam.jni;

import com.melnozo.tooncam.BaseActivity;
import com.melnozo.tooncam.ToonCamActivity;

/**
 * The app's image engine: turns camera preview frames into ARGB pixels and applies the photo
 * effects. The video state is shared by every instance, as the screens create their own.
 */
public class JniHVCLib {

	private static final Object LOCK = new Object();

	/** The frame as ARGB before it is turned, and after; null until initVideoCall. */
	private static int[] mFrameBuffer;
	private static int[] mTurnBuffer;
	/** Frames are converted only between startVideoCall and releaseVideoCall. */
	private static boolean mStarted = false;

	private final JniImageProcess mImageProcess = new JniImageProcess();

	public void initVideoCall() {
		synchronized (LOCK) {
			mFrameBuffer = new int[0];
			mTurnBuffer = new int[0];
			mStarted = false;
		}
	}

	public void startVideoCall() {
		synchronized (LOCK) {
			mStarted = mFrameBuffer != null;
		}
	}

	public void releaseVideoCall() {
		synchronized (LOCK) {
			mStarted = false;
			mFrameBuffer = null;
			mTurnBuffer = null;
		}
	}

	/**
	 * Converts one NV21 frame of width x height into out as ARGB, turned as rotate says
	 * (ToonCamActivity.ROTATE_RIGHT, or ROTATE_LEFT_MIRROR: left, then mirrored; anything else
	 * keeps it as it is), with the effect applied. Frames outside a started call are dropped.
	 */
	public void transformVideoData(byte[] data, int[] out, int width, int height, int rotate,
			int effect) {
		synchronized (LOCK) {
			if (!mStarted) {
				return;
			}
			int mSize = width * height;
			if (mFrameBuffer.length != mSize) {
				mFrameBuffer = new int[mSize];
				mTurnBuffer = new int[mSize];
			}
			decodeNV21(data, mFrameBuffer, width, height);

			int[] mTurned = mTurnBuffer;
			int mWidth = height;
			int mHeight = width;
			if (rotate == ToonCamActivity.ROTATE_RIGHT) {
				mImageProcess.rotateRight(mFrameBuffer, width, height, mTurnBuffer);
			} else if (rotate == ToonCamActivity.ROTATE_LEFT_MIRROR) {
				mImageProcess.rotateLeft(mFrameBuffer, width, height, mTurnBuffer);
				mImageProcess.rotateMirror(mTurnBuffer, height, width, mFrameBuffer);
				mTurned = mFrameBuffer;
			} else {
				mTurned = mFrameBuffer;
				mWidth = width;
				mHeight = height;
			}
			transformPhotoEffect(mTurned, out, mWidth, mHeight, effect);
		}
	}

	/**
	 * ITU-R BT.601 video range: Y 16..235 and U, V around 128, one V/U pair for each 2x2 block.
	 */
	private static void decodeNV21(byte[] data, int[] argb, int width, int height) {
		int mFrameSize = width * height;
		for (int y = 0; y < height; y++) {
			int mUVRow = mFrameSize + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				int c = (data[y * width + x] & 0xFF) - 16;
				int d = (data[mUVRow + (x & ~1) + 1] & 0xFF) - 128;
				int e = (data[mUVRow + (x & ~1)] & 0xFF) - 128;
				int r = (298 * c + 409 * e + 128) >> 8;
				int g = (298 * c - 100 * d - 208 * e + 128) >> 8;
				int b = (298 * c + 516 * d + 128) >> 8;
				argb[y * width + x] = rgb(r, g, b);
			}
		}
	}

	/**
	 * Writes the picture in with the effect applied into out, both width x height ARGB.
	 */
	public void transformPhotoEffect(int[] in, int[] out, int width, int height, int effect) {
		switch (effect) {
		case BaseActivity.EFFECT_CARTOON:
		case BaseActivity.EFFECT_INKNWASH: {
			boolean mCartoon = effect == BaseActivity.EFFECT_CARTOON;
			int[] mLuma = new int[in.length];
			for (int i = 0; i < in.length; i++) {
				mLuma[i] = luma(in[i]);
			}
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int i = y * width + x;
					if (isEdge(mLuma, width, height, x, y)) {
						out[i] = mCartoon ? 0xFF202020 : 0xFF101010;
					} else if (mCartoon) {
						// Four levels a channel flatten the colours into areas.
						out[i] = rgb(flat(in[i] >> 16), flat(in[i] >> 8), flat(in[i]));
					} else {
						// Three washes of grey ink on white paper.
						int mTone = mLuma[i] > 170 ? 0xF5 : mLuma[i] > 85 ? 0xB4 : 0x5A;
						out[i] = rgb(mTone, mTone, mTone);
					}
				}
			}
			break;
		}
		case BaseActivity.EFFECT_FILTER_2: {
			// Sepia
			for (int i = 0; i < in.length; i++) {
				int r = (in[i] >> 16) & 0xFF, g = (in[i] >> 8) & 0xFF, b = in[i] & 0xFF;
				out[i] = rgb((r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000,
						(r * 272 + g * 534 + b * 131) / 1000);
			}
			break;
		}
		case BaseActivity.EFFECT_FILTER_3: {
			// Cool: less red, more blue
			for (int i = 0; i < in.length; i++) {
				int r = (in[i] >> 16) & 0xFF, g = (in[i] >> 8) & 0xFF, b = in[i] & 0xFF;
				out[i] = rgb(r * 3 / 4, g * 9 / 10 + 10, b * 11 / 10 + 40);
			}
			break;
		}
		case BaseActivity.EFFECT_FILTER_4: {
			// Vivid: colours pushed away from their grey
			for (int i = 0; i < in.length; i++) {
				int mLuma = luma(in[i]);
				int r = (in[i] >> 16) & 0xFF, g = (in[i] >> 8) & 0xFF, b = in[i] & 0xFF;
				out[i] = rgb(mLuma + (r - mLuma) * 9 / 5, mLuma + (g - mLuma) * 9 / 5,
						mLuma + (b - mLuma) * 9 / 5);
			}
			break;
		}
		default:
			// EFFECT_REAL: the picture as it is
			System.arraycopy(in, 0, out, 0, width * height);
		}
	}

	private static int luma(int argb) {
		return (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
	}

	private static int flat(int channel) {
		return (channel & 0xC0) + 0x20;
	}

	/**
	 * Sobel gradient of the brightness; the border rows and columns are never edges.
	 */
	private static boolean isEdge(int[] luma, int width, int height, int x, int y) {
		if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
			return false;
		}
		int i = y * width + x;
		int gx = luma[i - width + 1] + 2 * luma[i + 1] + luma[i + width + 1]
				- luma[i - width - 1] - 2 * luma[i - 1] - luma[i + width - 1];
		int gy = luma[i + width - 1] + 2 * luma[i + width] + luma[i + width + 1]
				- luma[i - width - 1] - 2 * luma[i - width] - luma[i - width + 1];
		return Math.abs(gx) + Math.abs(gy) > 160;
	}

	private static int rgb(int r, int g, int b) {
		return 0xFF000000 | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : c > 255 ? 255 : c;
	}
}
