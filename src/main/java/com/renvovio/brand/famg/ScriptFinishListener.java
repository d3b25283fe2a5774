package com.renvovio.brand.famg;

import com.renvovio.brand.Mlql.script.ScriptListener;

final class ScriptFinishListener implements ScriptListener {
	final GameEngine owner;

	ScriptFinishListener(GameEngine engine) {
		owner = engine;
	}

	@Override
	public final void onFinish() {
		// Switches the engine to the event-script scene.
		owner.enterBasePanel();
	}
}
