/*
 * Passes choice 2 and the active object to gameLoadHandler.applyTo, skipping the call when the
 * handler is null.
 */
package com.renvovio.brand.famg;

import com.renvovio.brand.scene.ObjectWorld;

final class ChoiceTwoTask implements Runnable {
	final GameEngine owner;

	ChoiceTwoTask(GameEngine engine) {
		owner = engine;
	}

	@Override
	public final void run() {
        if (owner.gameLoadHandler != null)
            owner.gameLoadHandler.applyTo(2, ObjectWorld.getActiveObject());
	}
}
