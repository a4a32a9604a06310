/*
 * Round-trips 2-, 3- and 4-byte values through TypeCast's int-to-bytes and bytes-to-int
 * conversions in both byte orders, reading from offset 0, so each pair must agree on layout.
 */
package com.melnozo.tooncam.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TypeCastTest {

	@Test
	public void bytesWrittenInEitherOrderReadBackTheSameValue() {
		for (int order : new int[] {TypeCast.BIG_ENDIAN, TypeCast.LITTLE_ENDIAN}) {
			assertEquals(0x1234, TypeCast.byteArray2ToInt(order, 0, TypeCast.intToByteArray2(order, 0x1234)));
			assertEquals(0x123456, TypeCast.byteArray3ToInt(order, 0, TypeCast.intToByteArray3(order, 0x123456)));
			assertEquals(0x12345678, TypeCast.byteArray4ToInt(order, 0, TypeCast.intToByteArray4(order, 0x12345678)));
		}
	}
}
