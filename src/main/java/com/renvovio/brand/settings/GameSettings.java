/*
 * Global static settings: a debug flag and a level number.
 */
package com.renvovio.brand.settings;

public final class GameSettings {
	public static boolean			debugMode			= false;

	public static int				level				= 0;

}
