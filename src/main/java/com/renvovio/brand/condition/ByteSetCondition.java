/*
 * Scans the map tiles under one of the actor's boxes for any of a list of byte values. readFrom
 * fills in the box selector, the include flag and the value list. test picks the box, turns it
 * into an inclusive tile range, and checks tile type 2 in each cell against every listed value.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.common.util.geom.Bounds;

import java.io.DataInputStream;

/**
 * Condition that checks if an actor is near tiles matching specific byte
 * values.
 * Uses various bounding boxes (trigger, collider, etc.) to find the relevant
 * region.
 */
public class ByteSetCondition extends SingleCondition {

	private byte area;

	private boolean include;

	private byte[] values;

	@Override
	protected final boolean test(SpriteActor actor) {
		boolean found;
		Bounds bounds;
		Camera mapData;
		// Selectors outside 0 to 5 leave bounds null, so the condition fails.
		switch (this.area) {
		case 0:
			bounds = actor.getCollisionRect();
			break;
		case 1:
			bounds = actor.getTouchRect();
			break;
		case 2:
			bounds = actor.getHurtRect();
			break;
		case 3:
			bounds = actor.getAreaRect();
			break;
		case 4:
			bounds = actor.getEffectRect();
			break;
		case 5:
			bounds = actor.getBaseRect();
			break;
		default:
			bounds = null;
			break;
		}
		if (bounds != null) {
			mapData = actor.getMap();
			int x1 = bounds.x / mapData.getTileWidth();
			// Subtracting 1 keeps an edge that lies on a tile boundary out of the next cell: an x
			// of 0 and a right of 32 with 16-pixel tiles gives columns 0 and 1 only.
			int x2 = (bounds.right() - 1) / mapData.getTileWidth();
			int y1 = bounds.y / mapData.getTileHeight();
			int y2 = (bounds.bottom() - 1) / mapData.getTileHeight();
			for (int y = y1; y <= y2; y++) {
				for (int x = x1; x <= x2; x++) {
					int value = mapData.getTileAt((byte) 2, x, y);
					for (int i = 0; i < this.values.length; i++) {
						if (this.include) {
							if (value == this.values[i]) {
								return true;
							}
						} else {
							if (value == this.values[i]) {
								return false;
							}
						}
					}
				}
			}
			// In include mode, reaching this point means nothing matched, so the check fails. In
			// exclude mode it means no forbidden value was found, so the check passes.
			return !this.include;
		} else {
			found = false;
		}
		return found;
	}

	@Override
	public final void readFrom(DataInputStream input) throws Exception {
		this.conditionId = input.readShort();
		this.area = input.readByte();
		this.include = input.readBoolean();
		int length = input.readShort();
		this.values = new byte[length];
		for (int i = 0; i < length; i++) {
			this.values[i] = input.readByte();
		}
	}
}
