/*
 * Holds one animation record decoded from a DataInputStream and answers rendering, bounds and
 * random-value queries from it. readFrom must run first: it fills every field, and the bounds,
 * draw and getter methods only read what it stored. Drawing sets a shader from textureIndex when
 * the record is extended, passes every SpriteFrame the combined scale, then resets the shader. The
 * five bounds queries and the frame box query each return one shared static scratch object,
 * shifted to a position. startSounds stores the given players in a static field shared by all
 * instances before playing the sound this record refers to.
 */
package com.renvovio.brand.animation.sprite;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.brand.cache.SkillData;
import com.renvovio.common.util.geom.Bounds;
import com.renvovio.brand.sprite2.SpriteFrame;

import java.io.DataInputStream;

/**
 * Fields at the end of the extended block keep their Java defaults or the constructor's -1
 * sentinels when the stream's extended byte is zero.
 */
public final class SpriteAnimation extends BaseElement implements SkillData {
	private short width;
	private byte[] stepValues;
	private short kind;
	private SpriteFrame[] spriteFrames;
	private byte flipMode;
	private byte[] maxValues;
	private short speed;

	private short delay;
	private byte[] decayValues;
	private Bounds boundsC;
	private short chance;
	private short minValue;
	private short frameHeightBase;
	private byte loopMode;
	private byte extended;

	private short soundIndex;
	private short maxTotal;
	/**
	 * Static scratch objects, one per bounds getter: each call overwrites the same object for
	 * every instance, so callers must use or copy the result before that getter runs again.
	 */
	private static Bounds tmpBoundsC;
	private byte[] durationValues;
	private Bounds boundsD;
	private short height;
	private byte stepMode;
	private Bounds boundsB;
	private int textureIndex;
	private byte extraSize;
	private byte blendMode;
	private short pivotY;
	private Bounds boundsE;
	private static Bounds tmpBoundsA;

	private static Bounds tmpBoundsB;
	private static FrameBox tmpFrameBox;
	private short frameWidthBase;
	private Frame frame;
	private byte flags;

	private short pivotX = 0;
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;
	private static Bounds tmpBoundsD;
	private static SoundPlayer[] soundPlayers;
	private int id;
	private byte wrap;
	private static Bounds tmpBoundsE;

	private Bounds boundsA;
	private FrameBox frameBox;
	static {
		tmpBoundsB = new Bounds();
		tmpBoundsA = new Bounds();
		tmpBoundsC = new Bounds();
		tmpBoundsE = new Bounds();
		tmpBoundsD = new Bounds();
		tmpFrameBox = new FrameBox();
	}

	/**
	 * soundIndex, textureIndex and id start at -1 so a record without an extended block reports no
	 * sound, no texture and no id.
	 */
	protected SpriteAnimation(Frame frame) {
		soundIndex = -1;
		textureIndex = -1;
		id = -1;

		this.frame = frame;
	}

	@Override
	public final void dispose() {
		frame = null;
		boundsA = null;
		boundsB = null;
		spriteFrames = null;
		boundsD = null;
		boundsE = null;
		boundsC = null;
		frameBox = null;
		maxValues = null;
		decayValues = null;
		stepValues = null;
		durationValues = null;
	}

	protected final SpriteAnimation readFrom(DataInputStream dis, SoundBank soundBank) throws Exception {
		// The stream layout is fixed and read strictly in order: six flagged blocks, pivot and
		// scale, the optional extended block, four sizes, then the frame list. Reordering any read
		// would shift every later field.
		setOwner(soundBank);

		// Read bounds A
		boolean defaultBounds = dis.readBoolean();
		if (!defaultBounds)
		{
			boundsA = new Bounds();
			boundsA.x = dis.readShort();
			boundsA.y = dis.readShort();
			boundsA.width = dis.readShort();
			boundsA.height = dis.readShort();
		}
		else
			{
				boundsA = Bounds.DEFAULT;
			}

		// Read bounds B
		defaultBounds = dis.readBoolean();
		if (!defaultBounds)
		{
			boundsB = new Bounds();
			boundsB.x = dis.readShort();
			boundsB.y = dis.readShort();
			boundsB.width = dis.readShort();
			boundsB.height = dis.readShort();
		}
		else
			{
				boundsB = Bounds.DEFAULT;
			}

		// Read frame box
		defaultBounds = dis.readBoolean();
		if (!defaultBounds)
		{
			frameBox = new FrameBox();
			frameBox.read(dis);
		}
		else
			{
				frameBox = FrameBox.DEFAULT;
			}

		// Read bounds C
		defaultBounds = dis.readBoolean();
		if (!defaultBounds)
		{
			boundsC = new Bounds();
			boundsC.x = dis.readShort();
			boundsC.y = dis.readShort();
			boundsC.width = dis.readShort();
			boundsC.height = dis.readShort();
		}
		else
			{
				boundsC = Bounds.DEFAULT;
			}

		// Read bounds D
		defaultBounds = dis.readBoolean();
		if (!defaultBounds)
		{
			boundsD = new Bounds();
			boundsD.x = dis.readShort();
			boundsD.y = dis.readShort();
			boundsD.width = dis.readShort();
			boundsD.height = dis.readShort();
		}
		else
			{
				boundsD = Bounds.DEFAULT;
			}

		// Read bounds E
		defaultBounds = dis.readBoolean();
		if (!defaultBounds)
		{
			boundsE = new Bounds();
			boundsE.x = dis.readShort();
			boundsE.y = dis.readShort();
			boundsE.width = dis.readShort();
			boundsE.height = dis.readShort();
		}
		else
			{
				boundsE = Bounds.DEFAULT;
			}

		// Read pivot and scale
		pivotX = dis.readShort();
		pivotY = dis.readShort();
		// Scale is stored in hundredths: a stored 150 gives 1.5f, and a stored 0 gives 0.0f.
		scaleX = dis.readShort() / 100f;
		scaleY = dis.readShort() / 100f;

		extended = dis.readByte();

		if (extended != 0)
		{
			// Read extended properties
			extraSize = dis.readByte();
			maxValues = readByteArray(dis);
			decayValues = readByteArray(dis);
			stepValues = readByteArray(dis);
			durationValues = readByteArray(dis);

			chance = dis.readShort();
			maxTotal = dis.readShort();
			kind = dis.readShort();
			minValue = dis.readShort();
			wrap = dis.readByte();
			delay = dis.readShort();
			speed = dis.readShort();
			// The stream stores the sound index one-based, so a stored 0 becomes -1, which
			// startSounds treats as no sound.
			soundIndex = (short)(dis.readShort() - 1);

			loopMode = dis.readByte();
			stepMode = dis.readByte();
			blendMode = dis.readByte();
			flipMode = dis.readByte();
			textureIndex = dis.readInt();
			id = dis.readInt();

			flags = dis.readByte();
		}

		frameWidthBase = dis.readShort();
		frameHeightBase = dis.readShort();
		width = dis.readShort();
		height = dis.readShort();

		// A negative count makes the array allocation throw NegativeArraySizeException, and a
		// count of zero leaves an empty array, so drawFrames draws nothing.
		short spriteFrameCount = dis.readShort();
		spriteFrames = new SpriteFrame[spriteFrameCount];

		for (int i = 0; i < spriteFrameCount; i++) {
			spriteFrames[i] = SpriteFrame.read(dis);
		}

		return this;
	}

	private static byte[] readByteArray(DataInputStream dis) throws Exception {
		// A two-byte length followed by that many bytes; a negative length throws
		// NegativeArraySizeException.
		short length = dis.readShort();
		byte[] array = new byte[length];

		for (int i = 0; i < length; i++) {
			array[i] = dis.readByte();
		}

		return array;
	}

	public final SpriteFrame[] getSpriteFrames() {
		return spriteFrames;
	}

	public final void draw(FontBatch fontBatch, int x, int y, boolean clip, float vx, float vy) {
		// The shader is set only for extended records, but it is reset whenever textureIndex is
		// not -1.
		if (extended != (byte)0 && textureIndex != -1) {
			fontBatch.setShader(textureIndex);
		}

		this.drawFrames(fontBatch, x, y, clip, vx, vy);
		if (textureIndex != -1) {
			fontBatch.setShader(-1);
		}
	}

	public final void drawFrames(FontBatch fontBatch, int x, int y, boolean clip, float vx, float vy) {
		float scale_x;
		float scale_y;
		// Both paths give the same numbers; the factors multiply this record's scale only when a
		// caller passes something other than 1. For example, vx 2 with scaleX 1.5 gives 3.0.
		if (vx != 1.0F || vy != 1.0F) {
			scale_x = vx * this.scaleX;
			scale_y = vy * this.scaleY;
		} else {
			scale_x = this.scaleX;
			scale_y = this.scaleY;
		}

		if (spriteFrames != null) {
			for (int i = 0; i < spriteFrames.length; ++i) {
				spriteFrames[i].draw(fontBatch, x, y, clip, scale_x, scale_y);
			}
		}
	}

	public final short getPivotY() {
		return this.pivotY;
	}

	@Override
	public final short getMaxValue() {
		// Precondition: extended is nonzero. An empty array gives -1, as in the three getters
		// below.
		if (maxValues.length == 0) {
			return -1;
		}
		// Math.random() is in [0, 1), so the index is always between 0 and length - 1. For
		// example, with 4 values and 0.6 drawn, index 2 is used.
		int index = (int)(Math.random() * maxValues.length);
		return (short) maxValues[index];
	}

	@Override
	public final short getDecay() {
		if (decayValues.length == 0) {
			return -1;
		}
		int index = (int)(Math.random() * decayValues.length);
		return (short) decayValues[index];
	}


	@Override
	public final short getStep() {
		if (stepValues.length == 0) {
			return -1;
		}
		int index = (int)(Math.random() * stepValues.length);
		return (short) stepValues[index];
	}

	@Override
	public final short getDuration() {
		if (durationValues.length == 0) {
			return -1;
		}
		int index = (int)(Math.random() * durationValues.length);
		return (short) durationValues[index];
	}

	@Override
	public final short getChance() {
		return chance;
	}

	public final short getMaxTotal() {
		return maxTotal;
	}

	@Override
	public final short getKind() {
		return kind;
	}

	@Override
	public final short getMinValue() {
		return minValue;
	}

	public final byte getWrap() {
		return wrap;
	}

	public final short getDelay() {
		return delay;
	}

	public final short getSpeed() {
		return speed;
	}

	public final short getSoundIndex() {
		return soundIndex;
	}

	@Override
	public final byte getCategory() {
		return extended;
	}

	public final boolean isExtended() {
		return extended != (byte)0;
	}

	public final byte getExtraSize() {
		return extraSize;
	}

	public final byte getLoopMode() {
		return loopMode;
	}

	public final byte getStepMode() {
		return stepMode;
	}

	public final byte getBlendMode() {
		return blendMode;
	}

	public final byte getFlipMode() {
		return flipMode;
	}

	public final int getTextureIndex() {
		return textureIndex;
	}

	@Override
	public final int getId() {
		return id;
	}

	@Override
	public final byte getFlags() {
		return flags;
	}

	public final short getPivotX() {
		return pivotX;
	}

	public final short getWidth() {
		return width;
	}

	public final short getHeight() {
		return height;
	}

	public final short getScaledFrameWidth() {
		// The cast truncates toward zero: a base of 33 at scale 1.5 gives 49.5, which becomes 49.
		return (short)((float)frameWidthBase * scaleX);
	}

	public final short getScaledFrameHeight() {
		return (short)((float)frameHeightBase * scaleY);
	}

	public final short getScaledWidth() {
		return (short)((float)width * scaleX);
	}

	public final short getScaledHeight() {
		return (short)((float)height * scaleY);
	}

	@Override
	public final Bounds getLevelTable(short x, short y, short direction) {
		Bounds temp = tmpBoundsB;
		boundsB.copyTo(temp);

		// Adjust x for direction 3
		if (direction == 3) {
			// This sets x to -right(), since x - (x + right()) cancels x. For example, x 4 with
			// right() 10 becomes -10, and the point is then shifted by (x, y).
			temp.x -= temp.x + temp.right();
		}

		// The result is always tmpBoundsB, so a second call replaces the first result even when it
		// comes from another instance.
		temp.translate(x, y);
		return temp;
	}

	public final Bounds getBoundsA(short x, short y, short direction) {
		Bounds temp = tmpBoundsA;
		boundsA.copyTo(temp);

		if (direction == 3) {
			temp.x -= temp.x + temp.right();
		}

		temp.translate(x, y);
		return temp;
	}

	public final Bounds getBoundsC(short x, short y, short direction) {
		Bounds temp = tmpBoundsC;
		boundsC.copyTo(temp);

		// Adjust x for direction 3
		if (direction == 3) {
			temp.x -= temp.x + temp.right();
		}

		temp.translate(x, y);
		return temp;
	}

	public final FrameBox getFrameBox(short x, short y, short direction) {
		// Same steps as the Bounds getters, using the shared static tmpFrameBox.
		FrameBox temp = tmpFrameBox;
		frameBox.copyTo(temp);

		// Adjust x for direction 3
		if (direction == 3) {
			temp.x -= temp.x + temp.right();
		}

		temp.translate(x, y);
		return temp;
	}

	public final Bounds getBoundsD(short x, short y, short direction) {
		Bounds temp = tmpBoundsD;
		boundsD.copyTo(temp);

		// Adjust x for direction 3
		if (direction == 3) {
			temp.x -= temp.x + temp.right();
		}

		temp.translate(x, y);
		return temp;
	}

	public final Bounds getBoundsE(short x, short y, short direction) {
		Bounds temp = tmpBoundsE;
		boundsE.copyTo(temp);

		// Adjust x for direction 3
		if (direction == 3) {
			temp.x -= temp.x + temp.right();
		}

		temp.translate(x, y);
		return temp;
	}

	public final void startSounds(SoundPlayer[] players) {
		// The array is kept in a static field, so the last caller's players replace those stored
		// by any other instance.
		soundPlayers = players;
		SoundPlayer player;
		if (soundIndex < 0) {
			player = null;
		} else {
			// An index at or above players.length throws ArrayIndexOutOfBoundsException. A null
			// slot is skipped below, so no sound plays.
			player = soundPlayers[soundIndex];
		}

		if (player != null) {
			player.start();
		}
	}
}
