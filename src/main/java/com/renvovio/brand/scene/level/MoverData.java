/*
 * Holds one background object's position and its looping list of animations. read fills them in
 * file order, and Camera draws the object every frame with its draw counter, which picks the
 * animation that shows; each one shows for frameTicks frames.
 */
package com.renvovio.brand.scene.level;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.sprite2.SpriteSheet;
import com.renvovio.core.lifecycle.AdContract;

import java.io.DataInputStream;

/**
 * An animated object of the map background. Record: short x, y; short frameTicks (ticks each
 * animation shows); short n; n Animation records, played in a loop.
 */
public final class MoverData implements AdContract {
	private final SpriteSheet[] sheets;
	private short x;
	private short y;
	private short frameTicks;
	private Animation[] animations;

	public MoverData(SpriteSheet[] sheets) {
		this.sheets = sheets;
	}

	final void read(DataInputStream dis) throws Exception {
		x = dis.readShort();
		y = dis.readShort();
		frameTicks = dis.readShort();
		animations = new Animation[dis.readShort()];
		for (int i = 0; i < animations.length; i++) {
			animations[i] = new Animation(sheets);
			animations[i].read(dis);
		}
	}

	public final Animation[] getAnimations() {
		return animations;
	}

	final void draw(FontBatch batch, int originX, int originY, int ticks) {
		if (animations.length > 0) {
			// Example: frameTicks 10, 3 animations and tick 47 give 47 / 10 = 4, then 4 % 3 = 1;
			// frameTicks of 0 or less always shows the first.
			int index = frameTicks > 0 ? ticks / frameTicks % animations.length : 0;
			animations[index].draw(batch, x - originX, y - originY);
		}
	}

	@Override
	public final void dispose() {
		for (int i = 0; i < animations.length; i++) {
			animations[i].dispose();
		}
		animations = null;
	}
}
