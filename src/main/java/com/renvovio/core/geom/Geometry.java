/*
 * Stateless static helpers for integer points, angles and lengths.
 */
package com.renvovio.core.geom;

/**
 * Plane geometry on integer map coordinates.
 */
public final class Geometry {
	private Geometry() {
	}

	/** True when the point lies in the rectangle (left and top edges inclusive). */
	public static boolean contains(int px, int py, int x, int y, int width, int height) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	/** Direction of a vector in whole degrees, 0 along +x, turning towards +y, 0 to 359. */
	public static int direction(int dx, int dy) {
		int degrees = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		// atan2 yields -180 to 180 degrees, so negative results are moved up by 360: dx 0, dy -1
		// gives -90, returned as 270, while dx -1, dy 0 gives 180.
		return degrees < 0 ? degrees + 360 : degrees % 360;
	}

	/** Length of a vector, rounded down. */
	public static int distance(int dx, int dy) {
		// The squares are taken in double, so large deltas do not overflow int.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	/** X part of a step of the given length in a direction (degrees). */
	public static short stepX(int length, int direction) {
		// stepX(10, 90) rounds a cosine near zero to 0, while stepY(10, 90) gives 10.
		return (short) Math.round(length * Math.cos(Math.toRadians(direction)));
	}

	/** Y part of a step of the given length in a direction (degrees). */
	public static short stepY(int length, int direction) {
		return (short) Math.round(length * Math.sin(Math.toRadians(direction)));
	}
}
