package com.renvovio.brand.condition;

import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Condition that checks a rectangular region of map tiles around the actor,
 * or a shared area value, with a comparison operator and value.
 */
public class AreaCondition extends SingleCondition {

	private short x1;

	private short y1;

	private short x2;

	private short y2;

	private byte mode;

	private byte min;

	private byte max;

	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.x1 = input.readShort();
		this.y1 = input.readShort();
		this.x2 = input.readShort();
		this.y2 = input.readShort();
		this.mode = input.readByte();
		this.min = input.readByte();
		this.max = input.readByte();
	}

	/**
	 * Checks all tiles in a rectangular region relative to the actor.
	 * Modes 0 and 1 read tile types 2 and 4; mode 2 checks the shared area value.
	 */
	@Override
	protected final boolean test(SpriteActor actor) {
		Camera mapData = actor.getMap();
		switch (this.mode) {
		case 0:
		case 1:
			int x = actor.getBaseX() / mapData.getTileWidth();
			int y = actor.getBaseY() / mapData.getTileHeight();
			int startX = this.x1 + x;
			int startY = this.y1 + y;
			int endX = this.x2 + x;
			int endY = this.y2 + y;
			int collisionType = this.mode == 0 ? 2 : 4;
			// Sorting the corners lets the stream give them in either order; the range is
			// inclusive on both ends.
			int x1 = Math.min(startX, endX);
			int x2 = Math.max(startX, endX);
			int y1 = Math.min(startY, endY);
			int y2 = Math.max(startY, endY);
			// Every tile must pass the comparison; a single failing tile fails the whole check.
			for (int x3 = x1; x3 <= x2; x3++) {
				for (int y3 = y1; y3 <= y2; y3++) {
					int value = mapData.getTileAt((byte) collisionType, x3, y3);
					if (!Compare.test(value, this.min, this.max)) {
						return false;
					}
				}
			}
			return true;
		case 2:
			// Mode 2 ignores the rectangle and tests the shared scratch rect's area; any other
			// mode fails.
			int area = SpriteActor.getSharedBox().getArea();
			return Compare.test(area, this.min, this.max);
		}
		return false;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
