package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Condition that compares a map tile, located by coordinates taken from the
 * actor's custom data, against a value.
 */
public class TileValueCondition extends SingleCondition {

	private short xIndex;

	private short yIndex;

	private byte layer;

	private byte op;

	private byte value;

	/**
	 * Stream layout: short kind, two short custom-data indices, then layer, operator and value
	 * bytes.
	 */
	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.xIndex = input.readShort();
		this.yIndex = input.readShort();
		this.layer = input.readByte();
		this.op = input.readByte();
		this.value = input.readByte();
	}

	/**
	 * Coordinates are read from custom data on each test, so later writes to those slots move the
	 * tile checked.
	 */
	@Override
	protected final boolean test(SpriteActor actor) {
		// layer 0 reads tile type 2, any other layer reads tile type 4
		return Compare.test(actor.getMap().getTileAt(this.layer == 0 ? (byte) 2 : (byte) 4,
				actor.customData[this.xIndex], actor.customData[this.yIndex]), this.op, this.value);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
