/*
 * Script action that recomputes one numbered property of an actor. It combines the property's
 * current value with two stored ints through ScriptOps.evaluateRandomOp, using an operator code
 * read from the stream.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;

public class ActionSetProperty extends ScriptAction {
	private short targetId;
	private byte property;
	private byte operand;
	private int valueA;
	private int valueB;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		targetId = stream.readShort();
		property = stream.readByte();
		operand = stream.readByte();
		valueA = stream.readInt();
		valueB = stream.readInt();
	}

	@Override
	public final byte execute(ScriptContext context) {
		SpriteActor sprite = (SpriteActor) context;
		SpriteActor actor = getActor(sprite.getWorld(), targetId);
		// The old value is read from actor.properties before setProperty writes, so the operator
		// sees the earlier value; property must be a valid index into that array.
		actor.setProperty(property,
				ScriptOps.evaluateRandomOp(operand, actor.properties[property], valueA, valueB));
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
