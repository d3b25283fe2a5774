/*
 * Passes when the actor's recycled state in its world equals the expected flag read from the
 * stream.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;

import java.io.DataInputStream;

/**
 * Condition that checks if an actor is in a specific world state.
 */
public class FlagCondition extends Condition {

	private boolean expected;

	@Override
	public final boolean check(SpriteActor actor) {
		ObjectWorld world = actor.getWorld();
		return this.expected == world.isRecycled(actor);
	}

	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		// The stream carries only this boolean; unlike the SingleCondition subclasses here, no
		// condition id comes before it.
		this.expected = input.readBoolean();
	}

	@Override
	public final void reset(SpriteActor actor) {
		super.reset(actor);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
