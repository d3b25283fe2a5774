/*
 * One shared Random serves every roll.
 */
package com.renvovio.gui.util;

import com.renvovio.core.geom.Geometry;

import java.util.Random;

/**
 * Random rolls and rectangle tests of the combat and movement rules.
 */
public final class GeometryUtil {
	private static final Random RANDOM = new Random();

	private GeometryUtil() {
	}

	/** True with the probability value / outOf (for example basis points out of 10000). */
	public static boolean chance(int value, int outOf) {
		// A value of 0 or less returns false without drawing, and 2500 out of 10000 is true a
		// quarter of the time. Once value is positive, outOf must be positive too, or nextInt
		// throws.
		return value > 0 && RANDOM.nextInt(outOf) < value;
	}

	/** A random int from min to max, both included. */
	public static int randomRange(int min, int max) {
		// For min 2 and max 4 this draws nextInt(3), giving 2 to 4; a max at or below min returns
		// min.
		return max <= min ? min : min + RANDOM.nextInt(max - min + 1);
	}

	/** True when the point lies in the rectangle. */
	public static boolean inRect(int px, int py, int x, int y, int width, int height) {
		return Geometry.contains(px, py, x, y, width, height);
	}

	/** True when the two rectangles overlap. */
	public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so rectangles that only touch do not overlap.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}
}
