package com.melnozo.tooncam;

/**
 * Pictures for the camera to show: a small outdoor scene, as ARGB and as an NV21 preview frame.
 */
final class Frames {

	private Frames() {
	}

	/**
	 * A sky that darkens upwards, a sun and a green hill, as a back camera's sensor sends it:
	 * width x height, turned a quarter left of upright.
	 */
	static int[] scene(int width, int height) {
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// (px, py) in the upright picture, which is height wide and width tall
				int px = height - 1 - y, py = x;
				int dx = px - height * 2 / 3, dy = py - width / 4;
				int hill = width * 2 / 3 - (int) (width / 6.0 * Math.sin(px * Math.PI / height));
				int color;
				if (dx * dx + dy * dy < height * height / 49) {
					color = 0xFFFFD54F;
				} else if (py > hill) {
					color = 0xFF000000 | (40 + py * 40 / width) << 16 | (140 - py * 60 / width) << 8 | 50;
				} else {
					color = 0xFF000000 | (60 + py * 100 / width) << 16 | (120 + py * 100 / width) << 8 | 230;
				}
				argb[y * width + x] = color;
			}
		}
		return argb;
	}

	/** BT.601 video range, with one V/U pair for each 2x2 block taken from its top-left pixel. */
	static byte[] nv21(int[] argb, int width, int height) {
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = argb[y * width + x], r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
				frame[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((x & 1) == 0 && (y & 1) == 0) {
					int uv = width * height + (y / 2) * width + x;
					frame[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					frame[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
				}
			}
		}
		return frame;
	}
}
