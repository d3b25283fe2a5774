/*
 * Static helpers only; the class cannot be instantiated.
 */
package com.renvovio.framework.util;

/**
 * Splits and joins 64-bit values for scripts, whose numbers cannot hold a long exactly, and draws
 * random integers.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	public static int lowInt(long value) {
		return (int) value;
	}

	public static int highInt(long value) {
		return (int) (value >>> 32);
	}

	public static long combine(int low, int high) {
		// low is masked so that its sign does not fill the high word: combine(-1, 0) gives
		// 4294967295.
		return ((long) high << 32) | (low & 0xFFFFFFFFL);
	}

	/**
	 * A random value from start to end, both included.
	 */
	public static int randomInt(int start, int end) {
		// For 3 to 5, random × 3 + 3 lies in [3, 6) and floors to 3, 4 or 5.
		return (int) Math.floor(Math.random() * (end - (start - 1)) + start);
	}
}
