/*
 * Releases the scene add-in, then spawns the world at the given layer and index with true and
 * 1.0F, posting resumeTask on success and loadFailedTask otherwise.
 */
package com.renvovio.brand.famg;

final class ResultTask implements Runnable {
	final GameEngine owner;
	final int layer, index;

	ResultTask(GameEngine engine, int layer, int index) {
		owner = engine;
		this.layer = layer;
		this.index = index;
	}

	@Override
	public final void run() {
		owner.sceneAddin.release();
		if (owner.spawnWorldWithRole(layer, index, true, owner.gameLoadHandler, 1.0F))
			owner.application.postRunnable(owner.resumeTask);
		else
			owner.application.postRunnable(owner.loadFailedTask);
	}
}
