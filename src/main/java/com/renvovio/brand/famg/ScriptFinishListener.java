package com.renvovio.brand.famg;

import com.renvovio.brand.Mlql.script.ScriptListener;

final class ScriptFinishListener implements ScriptListener {
	final GameEngine owner;

	ScriptFinishListener(GameEngine engine) {
		owner = engine;
	}

	@Override
	public final void onFinish() {
		// Delegates to the static handler with this engine.
		GameEngine.handleScriptFinished(owner);
	}
}
