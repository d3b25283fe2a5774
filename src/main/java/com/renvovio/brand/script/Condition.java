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

	/**
	 * The read of Executable, which the conditions implement: the record is read by readFrom.
	 */
	public final void read(DataInputStream dis) throws Exception {
		readFrom(dis);
	}

	@Override
	public void dispose() {
		super.dispose();
		this.target = null;
	}
}
