/*
 * Script action that reads a short key and an int value and, when run, sets state flags under that
 * key in the context actor's world.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;

public class ActionSetCounter extends ScriptAction {
	private short key;
	private int value;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		key = stream.readShort();
		value = stream.readInt();
	}

	@Override
	public final byte execute(ScriptContext context) {
		SpriteActor sprite = (SpriteActor) context;
		// The context must be a SpriteActor, and the int value is passed on unchanged.
		sprite.getWorld().setStateFlags(key, value);
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
