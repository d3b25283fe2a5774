/*
 * Loads record archiveId for the engine's archiveRecordId with suffix ".er", sets load progress to
 * 1, then spawns the world on the manager's layer at the active object index; restartTask is
 * posted only if both steps succeed, otherwise loadFailedTask.
 */
package com.renvovio.brand.famg;

import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.scene.SceneManager;

final class CheckFileTask implements Runnable {
	final GameEngine owner;
	final int archiveId;

	CheckFileTask(GameEngine engine, int archiveId) {
		owner = engine;
		this.archiveId = archiveId;
	}

	@Override
	public final void run() {
		SceneManager sm = owner.sceneAddin.getSceneManager();
        if (owner.sceneAddin.getSceneManager().loadRecord(owner.archiveRecordId, archiveId, ".er")) {
            owner.gameLoadHandler.setProgress(1);
            if (owner.spawnWorldWithRole(sm.getLayer(),
                    ObjectWorld.getActiveIndex(), false,
                    owner.gameLoadHandler, 2.0F)) {
                owner.application.postRunnable(owner.restartTask);
				return;
			}
		}
        owner.application.postRunnable(owner.loadFailedTask);
	}
}
