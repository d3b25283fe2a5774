/*
 * Global debug switches, all false at start, kept as public static mutable fields so any code can
 * read or flip them at run time without holding an instance.
 */
package com.renvovio.brand.debug;

public final class DebugFlags {
	public static boolean debugRender = false;
	public static boolean debugCollision = false;
	public static boolean debugBounds = false;
	public static boolean debugSprites = false;
	public static boolean debugGrid = false;
	public static boolean debugInput = false;
	public static boolean debugAudio = false;
	public static boolean debugNetwork = false;
	public static boolean debugTiles = false;
	public static boolean debugPaths = false;
	public static boolean debugLabels = false;
	public static boolean debugTimers = false;
	public static boolean debugOverlay = false;
}
