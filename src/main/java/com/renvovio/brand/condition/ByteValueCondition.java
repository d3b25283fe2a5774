package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;

import java.io.DataInputStream;

/**
 * Condition that checks if an actor's state matches a byte value.
 */
public class ByteValueCondition extends SingleCondition {

	private byte value;

	/**
	 * The field order below is the stream layout: a short kind, then one byte.
	 */
	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.value = input.readByte();
	}

	/**
	 * The byte is sign-extended before comparing, so it can only match states in -128..127.
	 */
	@Override
	protected final boolean test(SpriteActor actor) {
		return actor.getState() == this.value;
	}

}
