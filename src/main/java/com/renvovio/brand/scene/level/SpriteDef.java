/*
 * Keeps one map decoration's anchor, draw type, hit box and Animation; read fills them from the
 * map stream after construction. The constructor builds the Animation so that read can fill it,
 * using the sheet array that Camera passes in.
 */
package com.renvovio.brand.scene.level;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.sprite2.SpriteSheet;
import com.renvovio.core.lifecycle.AdContract;

import java.io.DataInputStream;

/**
 * A static decoration placed on the map and depth-sorted with the actors. Record: short x, y,
 * type (draw type, as an actor's baseInfo[2]); short left, top, width, height (its box, relative
 * to x, y); then one Animation record (the pieces it draws).
 */
public final class SpriteDef implements AdContract {
	/** Last draw-list rebuild that visited this def. */
	public int stamp;
	private short x;
	private short y;
	private short type;
	private short left;
	private short top;
	private short width;
	private short height;
	private Animation animation;

	public SpriteDef(SpriteSheet[] sheets) {
		this.animation = new Animation(sheets);
	}

	final void read(DataInputStream dis) throws Exception {
		x = dis.readShort();
		y = dis.readShort();
		type = dis.readShort();
		left = dis.readShort();
		top = dis.readShort();
		width = dis.readShort();
		height = dis.readShort();
		animation.read(dis);
	}

	public final short getX() {
		return x;
	}

	public final short getY() {
		return y;
	}

	public final short getType() {
		return type;
	}

	/**
	 * A half-open test in map pixels, with the box placed at left and top from x and y, so boxes
	 * that only touch do not overlap. Example: x 100, left -8 and width 16 cover 92 to 107, so a
	 * rectangle at rx 108 misses.
	 */
	public final boolean overlaps(int rx, int ry, int rw, int rh) {
		int bx = x + left;
		int by = y + top;
		return bx < rx + rw && rx < bx + width && by < ry + rh && ry < by + height;
	}

	/** Draws at its map position less the given origin. */
	public final void draw(FontBatch batch, int originX, int originY) {
		animation.draw(batch, x - originX, y - originY);
	}

	@Override
	public final void dispose() {
		// The animation is nulled afterwards, so dispose must be the def's last call; a later draw
		// would fail.
		animation.dispose();
		animation = null;
	}
}
