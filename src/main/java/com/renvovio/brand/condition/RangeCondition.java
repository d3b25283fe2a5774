package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Condition that compares one of an actor's stat values against a value,
 * using the comparison operator stored in {@code low}.
 */
public class RangeCondition extends SingleCondition {

	private byte index;

	private byte low;

	private short high;

	/**
	 * Stream layout: short kind, byte stat index, byte operator, short operand, in this order.
	 */
	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.index = input.readByte();
		this.low = input.readByte();
		this.high = input.readShort();
	}

	/**
	 * Stat group 0 is fixed, so only the stat index varies; the operand is limited to
	 * -32768..32767.
	 */
	@Override
	protected final boolean test(SpriteActor actor) {
		int value = actor.getStatValue(0, this.index);
		return Compare.test(value, this.low, this.high);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
