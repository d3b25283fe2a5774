/*
 * Draws one string that rises on screen. Each draw places it at its world base minus the scene
 * position plus fixed offsets, lifted by progress. It then advances progress by charStep until
 * progress passes maxProgress, at which point the effect turns inactive. reset reinitialises the
 * state, so a pooled instance can be reused.
 */
package com.renvovio.brand.effect;

import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.TextFont;
import com.renvovio.core.lifecycle.AdContract;

/**
 * 上浮效果
 */
public final class TypewriterText implements AdContract {
	private boolean active;

	private int baseX, baseY;
	private String text;
	private long offsetX, offsetY;
	private byte fontStyle, colorIndex;
	private short offsetLeft, offsetTop;
	private float charStep, progress;
	private short maxProgress;


	public TypewriterText(int baseX, int baseY, String text, long offsetX, long offsetY, byte fontStyle, byte colorIndex, short offsetLeft, short offsetTop, short stepCount, short maxProgress) {
		reset(baseX, baseY, text, offsetX, offsetY, fontStyle, colorIndex, offsetLeft, offsetTop, stepCount, maxProgress);
	}

	public final void reset(int baseX, int baseY, String text, long offsetX, long offsetY, byte fontStyle, byte colorIndex, short offsetLeft, short offsetTop, short stepCount, short maxProgress) {
		this.text = text;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.fontStyle = fontStyle;
		this.colorIndex = colorIndex;
		this.offsetLeft = offsetLeft;
		this.offsetTop = offsetTop;
		// Clamps stepCount to at least 1 so the division below is never by zero.
		if (stepCount <= 0) stepCount = 1;
		this.progress = 0;
		this.maxProgress = maxProgress;
		// Example: maxProgress 30 and stepCount 10 give charStep 3.0; draws happen at progress 0,
		// 3, …, 33, twelve frames, and the draw at 33 ends the effect.
		this.charStep = (float) this.maxProgress / stepCount;
		// Only a non-null text with a positive maxProgress starts active.
		this.active = this.text != null && maxProgress > 0 && stepCount > 0;
		this.baseX = baseX;
		this.baseY = baseY;

	}

	public final boolean isActive() {
		return this.active;
	}

	public final void draw(FontBatch fontEngine, int sceneX, int sceneY) {
		if (this.active) {
			TextFont currentFontSize = FontAsset.getFont(this.fontStyle);
			currentFontSize.setSize(this.colorIndex);
			currentFontSize.setScale(1.0F, 1.0F);
			int x = this.baseX - sceneX;
			int y = this.baseY - sceneY;
			fontEngine.setFontData(currentFontSize);
			fontEngine.drawTextAligned(this.text, x + this.offsetLeft, (int) (y + this.offsetTop - progress), 17, (int) this.offsetY, (int) this.offsetX);
			if (this.progress <= this.maxProgress)
				this.progress += this.charStep;
			else
				this.active = false;
		}
	}

	@Override
	public final void dispose() {
		this.text = null;
	}

}
