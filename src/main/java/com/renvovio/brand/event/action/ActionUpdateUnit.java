/*
 * Script action that changes the item list of the actor found by index1 in the context actor's
 * world, using op to choose between adding, removing and clearing.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.world.actor.ItemHolder;

public class ActionUpdateUnit extends ScriptAction {
	private short index1;
	private byte op;
	private short index2;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		index1 = stream.readShort();
		op = stream.readByte();
		// index2 is read for every op, including 2, so each record has the same length.
		index2 = stream.readShort();
	}

	@Override
	public final byte execute(ScriptContext context) {
		SpriteActor sprite = (SpriteActor) context;
		ObjectWorld world = sprite.getWorld();
		SpriteActor actor = getActor(world, index1);
		// op 0 adds the actor at index2, op 1 removes it after a cast to ItemHolder, op 2 clears
		// all items, and any other value does nothing; every path returns 1.
		switch (op) {
		default:
			break;
		case 2:
			actor.clearItems();
			break;
		case 1:
			actor.removeItem((ItemHolder) getActor(world, index2));
			break;
		case 0:
			actor.addItem(getActor(world, index2));
			break;
		}

		return 1;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
