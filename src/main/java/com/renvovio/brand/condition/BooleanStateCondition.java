/*
 * Tests an actor's animation-finished state against a flag read from the script stream, and passes
 * when the two are equal.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;

import java.io.DataInputStream;

/**
 * Condition that checks actor animation completion state.
 */
public class BooleanStateCondition extends SingleCondition {

	private boolean expected;

	@Override
	protected final boolean test(SpriteActor actor) {
		// With expected set to false, this passes only while the animation is still running.
		return actor.isAnimationFinished() == this.expected;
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
