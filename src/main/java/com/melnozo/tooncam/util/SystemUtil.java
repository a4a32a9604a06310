package com.melnozo.tooncam.util;

public class SystemUtil {

	/**
	 * Asks the runtime to collect what the closed screen left behind.
	 */
	public static void freeMemory() {
		Runtime.getRuntime().gc();
	}
}
