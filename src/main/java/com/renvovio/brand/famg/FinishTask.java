package com.renvovio.brand.famg;

final class FinishTask implements Runnable {
	final GameEngine owner;

	FinishTask(GameEngine engine) {
		owner = engine;
	}

	@Override
	public final void run() {
        // quitGame runs only after the failure callback (onStart), and only when a handler is set.
        if (owner.gameLoadHandler != null) {
            owner.gameLoadHandler.onStart();
            owner.quitGame();
		}
	}
}
