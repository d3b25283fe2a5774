package com.renvovio.brand.script;

import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public abstract class Action extends ScriptElement
{
    protected SpriteActor target;

	/**
	 * Returning 1 stops the remaining actions of the block. Any other value lets them continue.
	 */
	public abstract int execute(SpriteActor source);

	public abstract void readFrom(DataInputStream input) throws Exception;

	@Override
	public void dispose()
	{
		target = null;
		super.dispose();
	}
}
