/*
 * Pans the camera in a straight line. setTarget must run before init. init takes the current view
 * centre and splits the distance to the target into equal per-frame steps. Each update moves one
 * step, reattaches the zone map and rebuilds the draw list. Once the frame count reaches zero, the
 * next update switches to scene 1.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.famg.GameBridge;

public class PositionTween extends BasePanel {
	private float stepX;
	private float stepY;
	private int targetX;
	private int targetY;
	private int frames;
	private float currentX;
	private float currentY;
	
	public final void setTarget(int tx, int ty, int f) {
		this.targetX = tx;
		this.targetY = ty;
		this.frames = f;
		// A count of zero or less becomes 1, so init never divides by zero and the pan takes at
		// least one step.
		if (this.frames <= 0) {
			this.frames = 1;
		}
	}
	
	@Override
	public final void init() {
		super.init();
		this.currentX = Camera.getX() + (Camera.getWidth() >> 1);
		this.currentY = Camera.getY() + (Camera.getHeight() >> 1);
		float v1 = this.targetX - this.currentX;
		float v2 = this.targetY - this.currentY;
		// Example: camera x 100 and width 200 give a centre of 200; a target of 260 over 30 frames
		// gives a step of 2 per frame.
		this.stepX = v1 / this.frames;
		this.stepY = v2 / this.frames;
	}
	
	@Override
	public final void update() {
		if (this.frames == 0) {
			GameBridge.getInstance( ).setCurrentScene(1);
		} else {
			--this.frames;
			this.currentX += this.stepX;
			this.currentY += this.stepY;
			// Position is kept in floats and truncated only when passed to the camera, so rounding
			// does not build up across frames.
			this.host.moveCamera((int) this.currentX, (int) this.currentY);
			this.host.attachToZoneMap();
			this.host.rebuildDrawList();
		}
	}
}
