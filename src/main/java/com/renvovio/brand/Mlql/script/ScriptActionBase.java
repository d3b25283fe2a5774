package com.renvovio.brand.Mlql.script;

import com.renvovio.brand.animation.effects.EffectScreen;
import com.renvovio.brand.famg.GameBridge;

/**
 * An action base that reads the paint controller from the GameBridge singleton at construction and
 * adds an enabled flag.
 */
public abstract class ScriptActionBase extends ScriptAction {
	protected boolean enabled;
	protected EffectScreen effect = GameBridge.getInstance().getPaintController();
}
