/*
 * Script action that calls stopNodes on the animation addin for a slot. It does so either for one
 * actor found by id in the context actor's world or, when clearTarget is set, with a null actor.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.sprite.Animation;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;

public class ActionShowMessage extends ScriptAction {
	private short id;
	private byte slot;
	private boolean clearTarget;
	/**
	 * Fetched from addin slot 9 when the action is constructed, so the GameBridge must be ready by
	 * then.
	 */
	private Animation handler = (Animation) GameBridge.getInstance().getAddin(9);

	@Override
	public final void read(DataInputStream stream) throws Exception {
		id = stream.readShort();
		slot = stream.readByte();
		clearTarget = stream.readBoolean();
	}

	@Override
	public final byte execute(ScriptContext context) {
		if (clearTarget) {
			// In this branch the context is never cast, so it need not be a SpriteActor.
			handler.stopNodes(null, slot);
		} else {
			SpriteActor sprite = (SpriteActor) context;
			SpriteActor actor = getActor(sprite.getWorld(), id);
			handler.stopNodes(actor, slot);
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
