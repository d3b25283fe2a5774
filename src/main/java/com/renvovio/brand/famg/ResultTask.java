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
		// The scene is reset before the move, whatever the outcome.
		owner.sceneAddin.reset();
		// Exactly one of resumeTask or loadFailedTask is posted.
		if (GameEngine.tryMoveTo(owner, layer, index, true, owner.gameLoadHandler, 1.0F))
			owner.application.post(owner.resumeTask);
		else
			owner.application.post(owner.loadFailedTask);
	}
}
