/*
 * Owns a TweenRegistry; subclasses implement update to run a sequence's steps with the caller's
 * parameters.
 */
package com.renvovio.framework.util;

/**
 * Runs a tween sequence: start hands the steps registered under a key to update, on the calling
 * thread, and returns once update has run them.
 */
public abstract class TweenManager {

	private TweenRegistry tweens = new TweenRegistry();

	public final TweenRegistry getTweens() {
		return tweens;
	}

	/**
	 * Does nothing for a key with no steps.
	 */
	public final void start(Object key, Object... params) {
		TweenRegistry.TweenData data = tweens.get(key);
		if (data != null) {
			update(data, params);
		}
	}

	public abstract void update(TweenRegistry.TweenData info, Object... params);

	public void dispose() {
		// Drops every registered sequence, after which start does nothing for any key.
		tweens.clear();
	}
}
