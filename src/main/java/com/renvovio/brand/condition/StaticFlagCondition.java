/*
 * Passes when the answer to whether the actor is the world's active object matches the expected
 * flag read after the condition id.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;

import java.io.DataInputStream;

/**
 * Condition that checks if an actor is the current active object.
 */
public class StaticFlagCondition extends SingleCondition {

	private boolean expected;

	@Override
	protected final boolean test(SpriteActor actor) {
		// This is a reference comparison, so with expected set to false, any other active object
		// makes the check pass.
		return (ObjectWorld.getActiveObject() == actor) == this.expected;
	}

	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.expected = input.readBoolean();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
