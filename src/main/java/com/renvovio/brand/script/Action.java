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

	/**
	 * The read of Executable, which the commands implement: the record is read by readFrom.
	 */
	public final void read(DataInputStream input) throws Exception
	{
		readFrom(input);
	}

	@Override
	public void dispose()
	{
		target = null;
		super.dispose();
	}
}
