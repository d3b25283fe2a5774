package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;

import java.io.DataInputStream;

/**
 * Condition that checks a specific bit in an actor's flags or extra flags.
 * Bits 0-31 are normal flags, bits 32+ are extra flags.
 */
public class BitFlagCondition extends SingleCondition {

	private byte bit;

	private boolean expected;

	/**
	 * Stream layout: short kind, byte bit, boolean expected.
	 */
	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.bit = input.readByte();
		this.expected = input.readBoolean();
	}

	/**
	 * Bits 0..31 go to the normal flags. Shift binds looser than minus, so bit 35 tests extra mask
	 * 1 << 3.
	 */
	@Override
	protected final boolean test(SpriteActor actor) {
		if (this.bit < 32) {
			return actor.checkFlag(1 << this.bit) == this.expected;
		} else {
			return actor.hasExtraFlags(1 << this.bit - 32) == this.expected;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
