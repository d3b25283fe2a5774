package com.renvovio.brand.script;

import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public abstract class Condition extends ScriptElement {
	protected SpriteActor target;

	/**
	 * Called only after reset has resolved the target.
	 */
	public abstract boolean check(SpriteActor self);

	public abstract void readFrom(DataInputStream dis) throws Exception;

	@Override
	public void dispose() {
		super.dispose();
		this.target = null;
	}
}
