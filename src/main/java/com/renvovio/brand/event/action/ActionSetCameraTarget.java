/*
 * Script action that maps the stored target id through the inherited getReplacedActorID and
 * deactivates the resulting object in the context actor's world.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;

public class ActionSetCameraTarget extends ScriptAction {
	private short targetId;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		targetId = stream.readShort();
	}

	@Override
	public final byte execute(ScriptContext context) {
		SpriteActor sprite = (SpriteActor) context;
		// The id goes through getReplacedActorID rather than getActor, so the world receives an
		// id, not an actor.
		sprite.getWorld().deactivateObject(getReplacedActorID(targetId));
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
