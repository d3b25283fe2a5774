/*
 * Passes choice 1 and the active object to gameLoadHandler.applyTo, skipping the call when the
 * handler is null.
 */
package com.renvovio.brand.famg;

import com.renvovio.brand.scene.ObjectWorld;

final class ChoiceOneTask implements Runnable {
	final GameEngine owner;

	ChoiceOneTask(GameEngine engine) {
		owner = engine;
	}

	@Override
	public final void run() {
        if (owner.gameLoadHandler != null)
            owner.gameLoadHandler.applyTo(1, ObjectWorld.getActiveObject());
	}
}
