/*
 * Holds one effect in one of two forms read from a stream: a rectangle with two colors and a size,
 * or a sprite from the shared animation data with up to four side frames and a base point. Stored
 * resource and frame indexes are one less than the stream values, so -1 marks the rectangle form
 * or a missing frame. drawAt draws the rectangle form. getLayout resolves the sprite lazily and
 * must run before the side-drawing methods, which look up and cache each frame on first use.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.animation.sprite.SoundBank;
import com.renvovio.brand.animation.sprite.Sprite;
import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.cache.SpriteActor;
import java.io.DataInputStream;

/**
 * 特效数据。资源下标为 -1 时以矩形绘制，否则使用精灵帧绘制。
 */
public final class EffectData implements BaseUpdater {
	/**
	 * 特效精灵
	 */
	private Sprite layout;

	/**
	 * 精灵资源库
	 */
	private SoundBank childEffects;

	/**
	 * 特效类型
	 */
	private byte kind;

	/**
	 * 基准坐标x
	 */
	private short baseX;

	/**
	 * 基准坐标y
	 */
	private short baseY;

	/**
	 * 特效所在资源组下标，-1 表示以矩形绘制
	 */
	private short resourceIndex;

	/**
	 * 宽度
	 */
	private short width;

	/**
	 * 高度
	 */
	private short height;

	/**
	 * 矩形绘制宽度
	 */
	private short offsetY;

	/**
	 * 矩形绘制高度
	 */
	private short offsetX;

	/**
	 * 顶部精灵帧下标
	 */
	private short sprite0Id;

	/**
	 * 右侧精灵帧下标
	 */
	private short sprite1Id;

	/**
	 * 左侧精灵帧下标
	 */
	private short sprite2Id;

	/**
	 * 底部精灵帧下标
	 */
	private short sprite3Id;

	/**
	 * These frames are fetched from layout on first draw and cached; each stays null when its
	 * index is -1.
	 */
	private Frame leftSprite;

	private Frame rightSprite;

	private Frame topSprite;

	private Frame bottomSprite;

	/**
	 * 绘制第一个矩形前设置的值
	 */
	private int imageId1;

	/**
	 * 绘制第二个矩形前设置的值
	 */
	private int imageId2;

	private GameData gameData;

	protected EffectData(GameData gameData) {
		this.gameData = gameData;
	}

	public final byte getKind() {
		return kind;
	}

	public final short getResourceIndex() {
		return resourceIndex;
	}

	public final short getBaseY() {
		return baseY;
	}

	public final short getBaseX() {
		return baseX;
	}

	public final SoundBank getChildEffects() {
		return childEffects;
	}

	public final short getWidth() {
		return width;
	}

	public final short getHeight() {
		return height;
	}

	/**
	 * 按给定坐标以矩形绘制特效，第一个矩形宽度按角色属性比例缩放。
	 *
	 * @param fontBatch
	 *            绘制对象
	 * @param actor
	 *            作用对象
	 * @param actorId
	 *            X坐标偏移
	 * @param pos
	 *            Y坐标偏移
	 */
	public final void drawAt(FontBatch fontBatch, SpriteActor actor,
			int actorId, int pos) {
		final int spriteFrameHeight = actor.properties[0];
		final int spriteFrameWidth = actor.properties[1];
		// The rectangle is centred horizontally on baseInfo[7] minus the x offset, and its top
		// sits this.width above baseInfo[8] minus the y offset.
		final int drawX = actor.baseInfo[7] - actorId
				- (offsetY >> 1);
		final int drawY = actor.baseInfo[8] - pos - this.width;
		// Example: offsetY 40 with properties[0] 30 and properties[1] 60 gives w2 = 40*30/60 = 20,
		// a fill half as wide as the outline; a zero properties[1] gives an empty fill and avoids
		// a division by zero.
		final int w2 = spriteFrameWidth != 0 ? (this.offsetY * spriteFrameHeight)
				/ spriteFrameWidth
				: 0;

		// The fill is drawn first with the first color, and the outline then goes over it at the
		// full offsetY by offsetX size with the second.
		fontBatch.setColor(imageId1);
		fontBatch.fillRect(drawX, drawY, w2, offsetX);
		fontBatch.setColor(imageId2);
		fontBatch.drawRect(drawX, drawY, offsetY, offsetX);
	}

	/**
	 * 从数据流读取特效数据。
	 */
	@Override
	public final BaseUpdater readFrom(DataInputStream dis) throws Exception {
		this.kind = dis.readByte();
		this.width = dis.readShort();
		this.height = dis.readShort();
		// Example: 0 in the stream stores -1 and selects the rectangle form; 3 stores 2 and
		// selects track 2 in getLayout.
		this.resourceIndex = (short) (dis.readShort() - 1);
		if (this.resourceIndex == -1) {
			this.imageId1 = dis.readInt();
			this.imageId2 = dis.readInt();
			this.offsetY = dis.readShort();
			this.offsetX = dis.readShort();
		} else {
			// Frame indexes use the same minus-one encoding, so 0 in the stream means that side
			// has no frame and is never drawn.
			this.sprite0Id = (short) (dis.readShort() - 1);
			this.sprite1Id = (short) (dis.readShort() - 1);
			this.sprite2Id = (short) (dis.readShort() - 1);
			this.sprite3Id = (short) (dis.readShort() - 1);
			this.baseX = dis.readShort();
			this.baseY = dis.readShort();
			// Only the sprite form keeps the animation set, so getLayout finds nothing for a
			// rectangle effect.
			childEffects = gameData.getAnimations();
		}
		return this;
	}

	/**
	 * 获取特效精灵
	 */
	public final Sprite getLayout() {
		// The result is cached after the first lookup; resourceIndex must lie within the animation
		// set's track array.
		if (this.layout == null && childEffects != null) {
			this.layout = childEffects.getTracks()[this.resourceIndex];
		}
		return layout;
	}

	/**
	 * 在指定位置绘制顶部精灵帧。
	 *
	 * @param fontBatch
	 * @param seq
	 *            序列播放器
	 * @param x
	 * @param y
	 */
	public final void drawTopSprite(FontBatch fontBatch,
			SequencePlayer seq, final int x, final int y) {
		// Needs layout from getLayout whenever sprite0Id is not -1; the frame is advanced in the
		// player and then drawn at (x, y).
		if (this.topSprite == null && this.sprite0Id != -1) {
			this.topSprite = this.layout.getFrames()[this.sprite0Id];
		}
		this.topSprite = this.topSprite;
		if (this.topSprite != null) {
			seq.advance(this.topSprite);
			seq.drawFrame(fontBatch, this.topSprite, x,
					y, false, 1, 1);
		}
	}

	/**
	 * 在指定位置绘制底部精灵帧。
	 *
	 * @param fontBatch
	 * @param seq
	 *            序列播放器
	 * @param x
	 * @param y
	 */
	public final void drawBottomSprite(FontBatch fontBatch,
			SequencePlayer seq, final int x, final int y) {
		if (this.bottomSprite == null && this.sprite3Id != -1) {
			this.bottomSprite = this.layout.getFrames()[this.sprite3Id];
		}
		this.bottomSprite = this.bottomSprite;
		if (this.bottomSprite != null) {
			seq.advance(this.bottomSprite);
			seq.drawFrame(fontBatch, this.bottomSprite, x,
					y, false, 1, 1);
		}
	}

	/**
	 * 在指定位置按比例绘制左侧精灵帧。
	 *
	 * @param fontBatch
	 * @param seq
	 * @param x
	 * @param y
	 * @param modifier
	 * @param total
	 */
	public final void drawLeftSprite(FontBatch fontBatch,
			SequencePlayer seq, final int x, final int y,
			final int modifier, final int total) {
		// 依赖 layout 已加载
		if (this.leftSprite == null && this.sprite2Id != -1) {
			this.leftSprite = this.layout.getFrames()[this.sprite2Id];
		}
		this.leftSprite = this.leftSprite;
		if (this.leftSprite != null) {
			drawSprite(fontBatch, this.leftSprite, seq, x,
					y, modifier, total);
		}
	}

	/**
	 * 绘制精灵，宽度按 modifier/total 比例截取
	 *
	 * @param fontBatch
	 *            图形对象
	 * @param frame
	 *            精灵帧
	 * @param seq
	 *            序列播放器
	 * @param x
	 *            绘制坐标x
	 * @param y
	 *            绘制坐标y
	 * @param modifier
	 *            分子
	 * @param total
	 *            分母
	 */
	private static void drawSprite(FontBatch fontBatch, Frame frame,
			SequencePlayer seq, final int x, final int y,
			final int modifier, final int total) {
		// The part is read before the player advances, and its size sets the clip.
		final SpriteAnimation part = seq.current(frame);
		seq.advance(frame);
		final int left = fontBatch.getScissorX() + x
				- (part.getScaledFrameWidth() >> 1);// 左上角X坐标
		final int top = fontBatch.getScissorY() + y
				- (part.getHeight() >> 1);// 左上角Y坐标
		// Example: a scaled width of 100 with modifier 30 and total 60 clips to 50 pixels from the
		// frame's left edge, showing its left half; total 0 gives zero width and hides the frame.
		final int width = total == 0 ? 0 : (part.getScaledFrameWidth() * modifier)
				/ total;// 按比例截取的宽度
		final int height = fontBatch.getScissorHeight();
		// 保存状态，绘制后恢复
		final int clipX = fontBatch.getClipX();
		final int clipY = fontBatch.getClipY();
		final int clipW = fontBatch.getClipWidth();
		final int clipH = fontBatch.getClipHeight();

		fontBatch.clipRect(left, top, width, height);

		seq.drawFrame(fontBatch, frame, x, y, false, 1, 1);

		// The batch is ended while the narrowed clip is still set, and only then does the saved
		// clip come back.
		fontBatch.endBatch();

		fontBatch.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * 在指定位置按比例绘制右侧精灵帧。
	 *
	 * @param fontBatch
	 * @param seq
	 * @param x
	 * @param y
	 * @param modifier
	 * @param total
	 */
	public final void drawRightSprite(FontBatch fontBatch,
			SequencePlayer seq, final int x, final int y,
			final int modifier, final int total) {
		// Same lazy lookup as the left frame, using sprite1Id and the same proportional clip.
		if (this.rightSprite == null && this.sprite1Id != -1) {
			this.rightSprite = this.layout.getFrames()[this.sprite1Id];
		}
		this.rightSprite = this.rightSprite;
		if (this.rightSprite != null) {
			drawSprite(fontBatch, this.rightSprite, seq, x,
					y, modifier, total);
		}
	}

	@Override
	public final void dispose() {
		this.layout = null;
		this.leftSprite = rightSprite = this.topSprite = null;
		this.gameData = null;
	}
}
