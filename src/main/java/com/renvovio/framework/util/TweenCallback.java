/*
 * Declares one varargs callback whose arguments are defined by the caller.
 */
package com.renvovio.framework.util;

/**
 * One step of a tween sequence.
 */
public interface TweenCallback {

	void onTween(Object... args);
}
