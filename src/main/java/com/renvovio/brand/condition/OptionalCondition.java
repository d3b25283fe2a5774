package com.renvovio.brand.condition;

import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Condition that compares an actor's effect frame index against a value.
 * The comparison value can come from a fixed value or from the actor's custom data.
 */
public class OptionalCondition extends SingleCondition {

	private byte value;

	private short fallback;

	private boolean useIndex;

	private short index;

	/**
	 * With no active frame, this fails whatever the operator.
	 */
	@Override
	protected final boolean test(SpriteActor actor) {
		// The short fallback or custom-data slot is widened to int.
		int target = this.useIndex ? (int) actor.customData[this.index] : (int) this.fallback;
		SpriteAnimation effect = actor.getActiveFrame();
		if (effect != null) {
			return Compare.test(effect.getId(), this.value, target);
		}
		return false;
	}

	/**
	 * All four fields are always read, so index is consumed even when useIndex is false.
	 */
	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.value = input.readByte();
		this.fallback = input.readShort();
		this.useIndex = input.readBoolean();
		this.index = input.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
