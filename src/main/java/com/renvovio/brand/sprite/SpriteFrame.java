/*
 * Describes one spawned node's frame. read parses its record from the animation stream, linkFrames
 * then resolves up to three Frame slots from a Sprite table, and draw, getRenderState and
 * clearFrame drive those slots through a SequencePlayer. Timing values, optional AnimationParts
 * and three effect lists are exposed through getters.
 */
package com.renvovio.brand.sprite;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.animation.sprite.Sprite;
import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.animation.data.FrameData;
import com.renvovio.brand.scene.effect.Effect;
import com.renvovio.core.io.Executable;
import com.renvovio.core.lifecycle.AdContract;

import java.io.DataInputStream;

public final class SpriteFrame implements Executable, AdContract {
	private Animation owner;
	private byte blendMode;
	private byte type;
	private int flags;
	private short paletteIndex;
	private short colorIndex;
	private short startX;
	private short startY;
	private float scaleX;
	private float scaleY;
	private short offset;
	private short flagBits;
	private short flagsHigh;
	private short childB;
	private byte transform;
	private int duration;
	private int startTime;
	private byte blendFlags;
	private Effect[] children;
	private short sourceIndex;
	private short frameIndex;
	private short childA;
	/**
	 * Slot 0 is the main frame; slots 1 and 2 are optional child frames and stay null when unset.
	 */
	private Frame[] frames;
	private AnimationPart loopPart;
	private AnimationPart tailPart;
	private Effect[] overlays;
	private Effect[] effects;
	private FrameData sourceSprite;

	public SpriteFrame(Animation animation) {
		this.frames = new Frame[3];
		this.owner = animation;
	}

	@Override
	public final void read(DataInputStream reader) throws Exception {
		this.sourceIndex = reader.readShort();
		this.frameIndex = reader.readShort();
		this.childA = reader.readShort();
		this.blendMode = reader.readByte();
		this.type = reader.readByte();
		this.flags = reader.readInt();
		this.paletteIndex = reader.readShort();
		this.colorIndex = reader.readShort();
		// Type 6 records name a frame in the owner's AnimationLoader instead of position and
		// scale; a -1 in either index leaves sourceSprite null.
		if (this.type == 6) {
			short src = reader.readShort();
			short srcFrame = reader.readShort();
			if (src != -1 && srcFrame != -1) {
				this.sourceSprite = this.owner.getSpriteSource().getFrames(src)[srcFrame];
			} else {
				this.sourceSprite = null;
			}
		} else {
			this.startX = reader.readShort();
			this.startY = reader.readShort();
			// Stored in thousandths: 1500 reads as 1.5F and 250 as 0.25F.
			this.scaleX = reader.readShort() / 1000.0F;
			this.scaleY = reader.readShort() / 1000.0F;
		}
		this.offset = reader.readShort();
		this.flagBits = reader.readShort();
		this.flagsHigh = reader.readShort();
		this.childB = reader.readShort();
		this.transform = reader.readByte();
		this.duration = reader.readInt();
		this.startTime = reader.readInt();
		// Only non-negative start times shift: 20 with offset 5 becomes 25, while -1 stays -1.
		if (this.startTime >= 0) this.startTime += this.offset;
		this.blendFlags = reader.readByte();
		// A presence boolean precedes each optional part; when it is false the part stays null.
		if (reader.readBoolean()) {
			this.loopPart = new AnimationPart(this.owner);
			this.loopPart.read(reader);
		}
		if (reader.readBoolean()) {
			this.tailPart = new AnimationPart(this.owner);
			this.tailPart.read(reader);
		}
		// The lists come in this order; overlays is served by getMasks and effects by getTriggers.
		this.children = Effect.readEffects(reader);
		this.overlays = Effect.readEffects(reader);
		this.effects = Effect.readEffects(reader);
	}

	public final Frame getFrame(int slot) {
		return this.frames[slot];
	}

	/**
	 * frameIndex is zero-based, while childA and childB are one-based with 0 meaning none, so
	 * childA 3 picks all[2].
	 */
	public final void linkFrames(Sprite[] spriteDefs) {
		Sprite sprite = spriteDefs[this.sourceIndex];
		Frame[] all = sprite.getFrames();
		this.frames[0] = all[this.frameIndex];
		if (this.childA != 0) {
			this.frames[1] = all[this.childA - 1];
		}
		if (this.childB != 0) {
			this.frames[2] = all[this.childB - 1];
		}
	}

	public final SpriteAnimation getRenderState(SequencePlayer sequencePlayer, int slot) {
		Frame term = this.frames[slot];
		// Null for an empty slot, so callers must check before using the state.
		return term != null ? sequencePlayer.current(term) : null;
	}

	public final FrameData getSourceSprite() {
		return this.sourceSprite;
	}

	public final void clearFrame(SequencePlayer sequencePlayer, int slot) {
		Frame term = this.frames[slot];
		sequencePlayer.advance(term);
	}

	/**
	 * The slot must hold a frame, because the state is used unchecked. The shader is set only for
	 * extended states, but is reset whenever the palette is not -1.
	 */
	public final void draw(FontBatch fontBatch, SequencePlayer sequencePlayer, int slot, int x, int y) {
		SpriteAnimation state = this.getRenderState(sequencePlayer, slot);
		int palette = state.getTextureIndex();
		if (state.isExtended() && palette != -1) {
			fontBatch.setShader(palette);
		}
		sequencePlayer.drawFrame(fontBatch, this.frames[slot], x, y, false, 1.0F, 1.0F);
		if (palette != -1) {
			fontBatch.setShader(-1);
		}
	}

	@Override
	public final void dispose() {
		this.sourceSprite = null;
		this.frames = null;
		this.loopPart = null;
		this.tailPart = null;
		this.children = null;
		this.overlays = null;
		this.effects = null;
	}

	public final byte getBlendMode() { return this.blendMode; }
	public final byte getType() { return this.type; }
	public final int getFlags() { return this.flags; }
	public final short getOffset() { return this.offset; }
	public final short getPaletteIndex() { return this.paletteIndex; }
	public final short getColorIndex() { return this.colorIndex; }
	// The low and high flag words together form one 32-bit mask.
	public final boolean hasFlag(int flag) {
		return ((this.flagBits & 0xffff | 0 | this.flagsHigh << 16 & 0xffff0000) & flag) != 0;
	}
	public final byte getTransform() { return this.transform; }
	public final Effect[] getChildren() { return this.children; }
	public final Effect[] getMasks() { return this.overlays; }
	public final Effect[] getTriggers() { return this.effects; }
	public final int getDuration() { return this.duration; }
	public final AnimationPart getLoopPart() { return this.loopPart; }
	public final AnimationPart getTailPart() { return this.tailPart; }
	public final int getStartTime() { return this.startTime; }
	public final byte getBlendFlags() { return this.blendFlags; }
	public final short getStartX() { return this.startX; }
	public final short getStartY() { return this.startY; }
	public final float getScaleX() { return this.scaleX; }
	public final float getScaleY() { return this.scaleY; }
}
