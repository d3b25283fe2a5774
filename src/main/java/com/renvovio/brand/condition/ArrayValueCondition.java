package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Condition that compares an actor's unified custom data value against an
 * integer, using the comparison operator stored in {@code low}.
 */
public class ArrayValueCondition extends SingleCondition {

	private short index;

	private byte low;

	private int high;

	/**
	 * Stream layout: short kind, short index, byte operator, then a full int operand.
	 */
	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.index = input.readShort();
		this.low = input.readByte();
		this.high = input.readInt();
	}

	/**
	 * The index selects from unifiedCustomData, not customData, and the operand covers the whole
	 * int range.
	 */
	@Override
	protected final boolean test(SpriteActor actor) {
		int value = actor.unifiedCustomData[this.index];
		return Compare.test(value, this.low, this.high);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
