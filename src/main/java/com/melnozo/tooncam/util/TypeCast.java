/*
 * Converts between raw bytes and Android bitmaps, little- or big-endian integers, hex strings and
 * dotted IPv4 text. The two thumbnail decoders first read only the image bounds. They then pick a
 * landscape or portrait target size from the constants and decode a second time with a
 * power-of-two sample size. getBufferHeadPeek reads a fixed 14-byte little-endian header, and
 * getFieldObject splits the bytes after it into 4-byte chunks. Every method is static and keeps no
 * state.
 */
package com.melnozo.tooncam.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class TypeCast {

	/**
	 * Endianness flags for the integer and address helpers. Those helpers test only for
	 * BIG_ENDIAN, so any other int, this one included, selects little-endian order.
	 */
	public final static int LITTLE_ENDIAN = 1;
	public final static int BIG_ENDIAN = 2;

	// Image size
	public static final int LOW_QUALITY_HORIZONTAL_WIDTH = 320;
	public static final int LOW_QUALITY_HORIZONTAL_HEIGHT = 240;
	/**
	 * Portrait targets swap the landscape width and height, so the decoders can choose a target by
	 * orientation alone.
	 */
	public static final int LOW_QUALITY_VERTICAL_WIDTH = 240;
	public static final int LOW_QUALITY_VERTICAL_HEIGHT = 320;
	public static final int HIGH_QUALITY_HORIZONTAL_WIDTH = 640;
	public static final int HIGH_QUALITY_HORIZONTAL_HEIGHT = 480;
	public static final int HIGH_QUALITY_VERTICAL_WIDTH = 480;
	public static final int HIGH_QUALITY_VERTICAL_HEIGHT = 640;

	/**
	 * Needs a non-null array, because the length is read before any check. The first decode sets
	 * inJustDecodeBounds, so it fills only outWidth and outHeight and allocates no pixels. A
	 * square image counts as portrait, because only a strictly wider image takes the landscape
	 * target.
	 */
	public static Bitmap getLowBitmap(byte[] aThumnail) {
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(aThumnail, 0, aThumnail.length, mOptions);

		int mTargetWidht, mTargetHeight;

		if (mOptions.outWidth > mOptions.outHeight) {
			mTargetWidht = LOW_QUALITY_HORIZONTAL_WIDTH;
			mTargetHeight = LOW_QUALITY_HORIZONTAL_HEIGHT;
		} else {
			mTargetWidht = LOW_QUALITY_VERTICAL_WIDTH;
			mTargetHeight = LOW_QUALITY_VERTICAL_HEIGHT;
		}

		// determine how much to scale down the image
		Boolean mScaleByHeight = Math.abs(mOptions.outHeight - mTargetHeight) < Math.abs(mOptions.outWidth
				- mTargetWidht) ? false : true;
		// if target size is smaller than orignal file size
		if (mOptions.outHeight * mOptions.outWidth * 2 >= 1024 * 16) {
			// Scaling follows the dimension farther from its target, and ties go to height.
			// Sampling happens only when width * height * 2 reaches 16384, which means at least
			// 8192 pixels. Example: 2592x1944 against 320x240 gives a width gap of 2272, larger
			// than the height gap of 1704, so 2592 / 320 = 8.
			double mSampleSize = mScaleByHeight ? mOptions.outHeight / mTargetHeight : mOptions.outWidth
					/ mTargetWidht;
			// The quotient was divided as integers before widening. Flooring its log2 gives the
			// largest power of two not above it, so 8 stays 8 and the result decodes at 324x243. A
			// quotient of 0 gives pow(2, -infinity) = 0, which BitmapFactory treats as 1.
			mOptions.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(mSampleSize) / Math.log(2d)));
		}

		// decode bitmap with inSampleSize set
		mOptions.inJustDecodeBounds = false;
		// The second pass decodes real pixels with the chosen sample size, using a 16 KB scratch
		// buffer.
		mOptions.inTempStorage = new byte[1024 * 16];
		return BitmapFactory.decodeByteArray(aThumnail, 0, aThumnail.length, mOptions);
	}

	/**
	 * Same two-pass decode as getLowBitmap, but against 640x480 or 480x640. Example: for
	 * 2592x1944, the width gap of 1952 exceeds the height gap of 1464. Then 2592 / 640 = 4 and
	 * inSampleSize is 4, giving about 648x486.
	 */
	public static Bitmap getHighBitmap(byte[] aThumnail) {
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(aThumnail, 0, aThumnail.length, mOptions);

		int mTargetWidht, mTargetHeight;

		if (mOptions.outWidth > mOptions.outHeight) {
			mTargetWidht = HIGH_QUALITY_HORIZONTAL_WIDTH;
			mTargetHeight = HIGH_QUALITY_HORIZONTAL_HEIGHT;
		} else {
			mTargetWidht = HIGH_QUALITY_VERTICAL_WIDTH;
			mTargetHeight = HIGH_QUALITY_VERTICAL_HEIGHT;
		}

		// determine how much to scale down the image
		Boolean mScaleByHeight = Math.abs(mOptions.outHeight - mTargetHeight) < Math.abs(mOptions.outWidth
				- mTargetWidht) ? false : true;
		// if target size is smaller than orignal file size
		if (mOptions.outHeight * mOptions.outWidth * 2 >= 1024 * 16) {
			double mSampleSize = mScaleByHeight ? mOptions.outHeight / mTargetHeight : mOptions.outWidth
					/ mTargetWidht;
			mOptions.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(mSampleSize) / Math.log(2d)));
		}

		// decode bitmap with inSampleSize set
		mOptions.inJustDecodeBounds = false;
		mOptions.inTempStorage = new byte[1024 * 16];
		return BitmapFactory.decodeByteArray(aThumnail, 0, aThumnail.length, mOptions);
	}

	/**
	 * Encodes as JPEG at quality 50, so a round trip through byteArrayToBitmap loses detail.
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		return baos.toByteArray(); // byte 배열 얻기
	}

	/** byte array를 bitmap으로 변환하여 리턴한다. */
	public static Bitmap byteArrayToBitmap(byte[] byteArray) {
		// A null array skips decoding and returns null. Bytes that cannot be decoded also yield
		// null from BitmapFactory. No sampling is applied, so the result is full resolution.
		Bitmap mBitmap = null;

		if (byteArray != null) {
			BitmapFactory.Options mOptions = new BitmapFactory.Options();

			/* 이미지 디코딩 품질/성능 조정 */
			mOptions.inDither = true;
			mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

			mBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, mOptions);
		}

		return mBitmap;
	}

	/** byte Array에서 값 추출 */
	public static int byteArray2or4ToInt(byte[] buffer) {

		// Little-endian, so byte 0 is least significant. Example: {0x34, 0x12} gives 0x1234 =
		// 4660. Any length other than 2 or 4 leaves the result at 0.
		int mValue = 0;

		if (buffer.length == 2) {
			mValue = ((buffer[1] & 0xFF) << 8) + ((buffer[0] & 0xFF) << 0);
		} else if (buffer.length == 4) {
			// Byte 3 is not masked, but << 24 shifts its sign-extension bits out. A top byte of
			// 0x80 or more therefore gives a negative int.
			mValue = (buffer[3] << 24) + ((buffer[2] & 0xFF) << 16) + ((buffer[1] & 0xFF) << 8)
					+ ((buffer[0] & 0xFF) << 0);
		}

		return mValue;
	}

	/**
	 * Packs bytes into little-endian ints and zero-pads the tail. Example: 6 bytes give 2 ints,
	 * and the upper two bytes of the second int are 0. An empty array gives an empty result.
	 */
	public static int[] byteArrayToIntArray(byte[] buffer) {
		int[] mList;
		int sizeOfInt = 0;

		if (buffer.length % 4 == 0) {
			sizeOfInt = buffer.length / 4;
		} else {
			sizeOfInt = buffer.length / 4 + 1;
		}

		// 버퍼 사이즈는, int32_t 갯수의 4배가 되어야 함.
		ByteBuffer mIntBuffer = ByteBuffer.allocate(sizeOfInt * 4);
		// put moves the position to buffer.length. allocate already zeroed the padding bytes.
		mIntBuffer.put(buffer);

		// Little endian으로 읽음
		mIntBuffer.order(ByteOrder.LITTLE_ENDIAN);

		// 데이터를 읽을 때는, 맨 처음으로 이동.
		mIntBuffer.rewind();

		// asIntBuffer reads from the current position using the current byte order. That is why
		// the order is set and the position rewound before this call.
		IntBuffer mIB = mIntBuffer.asIntBuffer();

		// collect byte data in array list(integer)
		mList = new int[sizeOfInt];
		mIB.get(mList);

		return mList;
	}

	/** byteArray to hex */
	public static String byteToString(byte[] recvBuffer, int offset, int size) {
		// size is an exclusive end index, not a count, so bytes offset through size - 1 are
		// converted. Each byte becomes two zero-padded lowercase hex digits, so {0x0A, 0xFF} gives
		// "0aff".
		StringBuilder mSb = new StringBuilder();
		String mResult = "";
		int mTemp = 0;
		for (int i = offset; i < size; i++) {
			mTemp = recvBuffer[i] & 0xFF;
			mResult = Integer.toHexString(mTemp);
			if (mResult.length() < 2) {
				mResult = "0" + mResult;
				mSb.append(mResult);
			} else {
				mSb.append(mResult);
			}
		}
		mResult = mSb.toString();
		mSb.delete(0, mSb.length());

		return mResult;
	}

	/** Header 값 추출 */
	public static int[] getBufferHeadPeek(byte[] recvBuffer) {
		// Needs at least 14 bytes. Slot 0 is a 4-byte little-endian int from bytes 0-3. The other
		// slots are unsigned 16-bit little-endian pairs: bytes 4-5 go to slot 2 and bytes 6-7 to
		// slot 1, and bytes 8-13 fill slots 3 to 5 in order.
		int[] resultValue = new int[6];

		resultValue[0] = (recvBuffer[3] << 24) + ((recvBuffer[2] & 0xFF) << 16) + ((recvBuffer[1] & 0xFF) << 8)
				+ ((recvBuffer[0] & 0xFF) << 0);
		resultValue[2] = ((recvBuffer[5] & 0xFF) << 8) + ((recvBuffer[4] & 0xFF) << 0);
		resultValue[1] = ((recvBuffer[7] & 0xFF) << 8) + ((recvBuffer[6] & 0xFF) << 0);

		resultValue[3] = ((recvBuffer[9] & 0xFF) << 8) + ((recvBuffer[8] & 0xFF) << 0);
		resultValue[4] = ((recvBuffer[11] & 0xFF) << 8) + ((recvBuffer[10] & 0xFF) << 0);
		resultValue[5] = ((recvBuffer[13] & 0xFF) << 8) + ((recvBuffer[12] & 0xFF) << 0);

		return resultValue;
	}

	/** Header 뒤의 Field들을 4 byte 단위로 추출 */
	public static Object[] getFieldObject(byte[] recvBuffer, int fieldLen) {
		// Starts at offset 14, just past the header that getBufferHeadPeek reads, and copies
		// fieldLen / 4 new 4-byte arrays. Leftover bytes are dropped, so fieldLen 10 gives two
		// chunks. recvBuffer must hold at least 14 + 4 * (fieldLen / 4) bytes.
		Object[] mFieldList = new Object[fieldLen / 4];
		byte[] mFieldValue;

		int mStepIndex = 14;
		for (int i = 0; i < fieldLen / 4; i++) {
			mFieldValue = new byte[] { recvBuffer[mStepIndex], recvBuffer[mStepIndex + 1],
					recvBuffer[mStepIndex + 2], recvBuffer[mStepIndex + 3] };
			mStepIndex += 4;
			mFieldList[i] = mFieldValue;
		}
		return mFieldList;
	}

	/** byteArray to IP Address */
	public static String byteArrayToIpAddress(int endianness, int offset, byte[] byteAddress) {
		StringBuilder mStringBuilder = new StringBuilder();
		if (endianness == BIG_ENDIAN) {
			for (int i = 3; i >= 0; i--) {
				int mValue = byteAddress[offset + i] & 0x0000000FF;
				mStringBuilder.append(Integer.toString(mValue));
				if (i != 0)
					mStringBuilder.append(".");
			}
		} else {
			for (int i = 0; i < 4; i++) {
				int mValue = byteAddress[offset + i] & 0x0000000FF;
				mStringBuilder.append(Integer.toString(mValue));
				if (i != 3)
					mStringBuilder.append(".");
			}
		}

		return mStringBuilder.toString();
	}

	/** byteArray to 2 byte int */
	public static int byteArray2ToInt(int endianness, int offset, byte[] byteValue) {
		// Masked bytes keep the result unsigned, from 0 to 65535. Example: {0x01, 0x02} gives 513
		// little-endian and 258 big-endian.
		int mValue = 0;

		if (endianness != BIG_ENDIAN) {
			mValue = ((byteValue[offset + 0] & 0xFF) << 0) + ((byteValue[offset + 1] & 0xFF) << 8);
		} else {
			mValue = ((byteValue[offset + 0] & 0xFF) << 8) + ((byteValue[offset + 1] & 0xFF) << 0);
		}

		return mValue;
	}

	/** byteArray to 3 byte int */
	public static int byteArray3ToInt(int endianness, int offset, byte[] byteValue) {
		// Unsigned result from 0 to 16777215, with the byte order chosen as in byteArray2ToInt.
		int mValue = 0;

		if (endianness != BIG_ENDIAN) {
			mValue = ((byteValue[offset + 0] & 0xFF) << 0) + ((byteValue[offset + 1] & 0xFF) << 8)
					+ ((byteValue[offset + 2] & 0xFF) << 16);

		} else {
			mValue = ((byteValue[offset + 0] & 0xFF) << 16) + ((byteValue[offset + 1] & 0xFF) << 8)
					+ ((byteValue[offset + 2] & 0xFF) << 0);
		}

		return mValue;
	}

	/** byteArray to 4 byte int */
	public static int byteArray4ToInt(int endianness, int offset, byte[] byteValue) {
		// The top byte lands in the sign bit, so big-endian {0xFF, 0xFF, 0xFF, 0xFE} gives -2.
		int mValue = 0;

		if (endianness != BIG_ENDIAN) {
			mValue = ((byteValue[offset + 0] & 0xFF) << 0) + ((byteValue[offset + 1] & 0xFF) << 8)
					+ ((byteValue[offset + 2] & 0xFF) << 16) + ((byteValue[offset + 3] & 0xFF) << 24);
		} else {
			mValue = ((byteValue[offset + 0] & 0xFF) << 24) + ((byteValue[offset + 1] & 0xFF) << 16)
					+ ((byteValue[offset + 2] & 0xFF) << 8) + ((byteValue[offset + 3] & 0xFF) << 0);
		}

		return mValue;
	}

	/** 2byte int to byte array */
	public static byte[] intToByteArray2(int endianness, int value) {
		// Keeps only the low 16 bits, so 0x12345 encodes like 0x2345. The layout mirrors
		// byteArray2ToInt, so the two round-trip values from 0 to 65535 under the same flag.
		byte[] mResult;

		if (endianness == BIG_ENDIAN) {
			mResult = new byte[] { (byte) ((value >>> 8) & 0xFF), (byte) ((value >>> 0) & 0xFF) };
		} else {
			mResult = new byte[] { (byte) ((value >>> 0) & 0xFF), (byte) ((value >>> 8) & 0xFF) };
		}

		return mResult;
	}

	/** 4byte int to byte array */
	public static byte[] intToByteArray4(int endianness, int value) {
		// Writes all 32 bits. >>> shifts in zeros, so a negative value keeps its two's-complement
		// bytes and reads back exactly through byteArray4ToInt under the same flag.
		byte[] mResult;

		if (endianness == BIG_ENDIAN) {
			mResult = new byte[] { (byte) ((value >>> 24) & 0xFF), (byte) ((value >>> 16) & 0xFF),
					(byte) ((value >>> 8) & 0xFF), (byte) ((value >>> 0) & 0xFF) };
		} else {
			mResult = new byte[] { (byte) ((value >>> 0) & 0xFF), (byte) ((value >>> 8) & 0xFF),
					(byte) ((value >>> 16) & 0xFF), (byte) ((value >>> 24) & 0xFF) };
		}

		return mResult;
	}

	/** 3byte int to byte array */
	public static byte[] intToByteArray3(int endianness, int value) {
		// Keeps only the low 24 bits, which is the unsigned range byteArray3ToInt reads back.
		byte[] mResult;

		if (endianness == BIG_ENDIAN) {
			mResult = new byte[] { (byte) ((value >>> 16) & 0xFF), (byte) ((value >>> 8) & 0xFF),
					(byte) ((value >>> 0) & 0xFF) };
		} else {
			mResult = new byte[] { (byte) ((value >>> 0) & 0xFF), (byte) ((value >>> 8) & 0xFF),
					(byte) ((value >>> 16) & 0xFF) };
		}

		return mResult;
	}

}
