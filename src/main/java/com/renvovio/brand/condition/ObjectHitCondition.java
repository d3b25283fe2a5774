/*
 * Hit-tests two world objects whose ids are read from the actor's custom data at two stored
 * indices, and passes when the result matches the expected flag.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;

import java.io.DataInputStream;

/**
 * Condition that hit-tests two objects whose ids are taken from the actor's
 * custom data.
 */
@Deprecated
public class ObjectHitCondition extends SingleCondition {

	private short firstIndex;

	private short secondIndex;

	private boolean expected;

	@Override
	protected final boolean test(SpriteActor actor) {
		ObjectWorld world = actor.getWorld();
		// Both indices come straight from the stream and must lie within customData, or the array
		// access throws.
		int firstSpriteId = actor.customData[this.firstIndex];
		int secondSpriteId = actor.customData[this.secondIndex];
		return this.expected == world.hitTestObjects(firstSpriteId, secondSpriteId);
	}

	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.firstIndex = input.readShort();
		this.secondIndex = input.readShort();
		this.expected = input.readBoolean();
	}
}
