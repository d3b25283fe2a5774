package com.renvovio.black.trig;

/** Trigonometric helpers working in degrees. */
public final class Trig
{
	// + ====================================================================

	/** Cosine of an angle given in degrees. */
	public static float cos(float angle)
	{
		// 0.017453292 is pi/180, turning degrees into radians; 90 degrees gives about 1.5708.
		return (float) Math.cos(0.017453292f * angle);
	}

	// + ====================================================================

	/** Sine of an angle given in degrees. */
	public static float sin(float angle)
	{
		return (float) Math.sin(0.017453292f * angle);
	}

	// + ====================================================================

	/** Arc tangent of the specified coordinate position. */
	public static float atan2(float y, float x)
	{
		// Unlike cos and sin, the result is in radians, in the range -pi to pi.
		return (float) Math.atan2(y, x);
	}
}
