/*
 * Script action that sets a display name on an actor. read takes the actor id, a name index and
 * styling values. execute finds the actor in the context actor's world, looks up the name in the
 * actor descriptions table and applies it with the styling.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.item.ActorDescription;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;

public class ActionSetObjectName extends ScriptAction {
	private short entityId;
	private short nameIndex;
	private int color;
	private byte alpha;
	private byte layer;
	private short sizeX;
	private short sizeY;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		entityId = stream.readShort();
		nameIndex = stream.readShort();
		color = stream.readInt();
		alpha = stream.readByte();
		layer = stream.readByte();
		sizeX = stream.readShort();
		sizeY = stream.readShort();
	}

	@Override
	public final byte execute(ScriptContext context) {
		SpriteActor sprite = (SpriteActor) context;
		SpriteActor actor = getActor(sprite.getWorld(), entityId);
		// nameIndex must fall inside the array from getActorDescriptions, and its entry must be an
		// ActorDescription, or the index or the cast throws.
		actor.setName(((ActorDescription) gameDataAddin.getActorDescriptions()[nameIndex]).getName(), color, alpha,
				layer, sizeX, sizeY);
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
