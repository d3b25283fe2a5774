/*
 * Maps a key code to the bit mask that KeyState sets or clears.
 */
package com.renvovio.brand.input;

public interface KeyMapper {
	int map(int keyCode);
}
