/*
 * Draws a number or a short text as glyph sprites in a style chosen from the shared animation
 * tracks. A label can follow a per-frame offset path or hold a fixed position. Integer.MAX_VALUE
 * marks an unset number or path origin, and -32768 an unset anchor. Callers set content and
 * position, then call draw once per frame; draw advances the glyph and sign cursors, and isDone
 * reports whether the path or glyph cycle ended on that call. All labels share one static glyph
 * buffer.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.data.AnimationLoader;
import com.renvovio.brand.animation.data.FrameData;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.sprite2.SpriteFrame;
import com.renvovio.brand.sprite2.SpriteSheet;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.SoundBank;
import com.renvovio.brand.animation.sprite.Sprite;
import com.renvovio.brand.animation.sprite.SpriteAnimation;

/**
 * 文本标签。可以作为文本或数值标签使用
 */
public final class TextLabel implements AdContract {
	/**
	 * 默认模式，首次绘制时按朝向确定
	 */
	public static final byte NORMAL_SHAPE = 0;

	/**
	 * 倒写标签
	 */
	public static final byte BACKWARD_SHAPE = 2;

	/**
	 * 固定倒写
	 */
	public static final byte REVERSE_LEFT_SHAPE = 3;

	/**
	 * 固定正写
	 */
	public static final byte REVERSE_RIGHT_SHAPE = 4;

	/**
	 * 渐变计数
	 */
	private int frameIndex;

	/**
	 * 标签文本
	 */
	private String text;

	/**
	 * 渐变动画数据
	 */
	private FrameData frameData;

	/**
	 * 该标签上的数值，{@link Integer#MAX_VALUE} 表示未设置
	 */
	private int numericValue;

	/**
	 * 书写方向模式
	 */
	private byte mode;

	/**
	 * 数值符号的帧游标
	 */
	private short[] cursor;

	/**
	 * 使用样式
	 */
	private Sprite style;

	/**
	 * 所有图集
	 */
	private SpriteSheet[] effects;

	/**
	 * 所有样式
	 */
	private Sprite[] styles;

	/**
	 * 待绘制字形栈
	 */
	private static SpriteAnimation[] glyphStack = new SpriteAnimation[128];

	/**
	 * 字形帧播放完毕标志
	 */
	private boolean finished;

	/**
	 * 字形的帧游标
	 */
	private short[] frameCursor;

	/**
	 * 渐变坐标x
	 */
	private int drawX;

	/**
	 * 渐变坐标y
	 */
	private int baseY;

	/**
	 * 偏移坐标
	 */
	private short[] originOffset;

	/**
	 * 显示坐标x
	 */
	private short anchorX;

	/**
	 * 显示坐标y
	 */
	private short anchorY;

	/**
	 * 是否固定在显示坐标上
	 */
	private boolean fixedPosition;

	/**
	 * 渐变动画完成标识
	 */
	private boolean animationDone;

	/**
	 * 标签坐标偏移y
	 */
	private short offsetY;

	/**
	 * 标签坐标偏移x
	 */
	private short offsetX;

	/**
	 * 已经添加的字形数
	 */
	private static int glyphCount;

	public TextLabel() {
		// The anchor and path origin start at their sentinels so that setPosition or the first
		// draw can capture them; the style table and sheets are fetched once here.
		this.numericValue = Integer.MAX_VALUE;
		this.fixedPosition = false;
		this.anchorX = (short) -32768;
		this.anchorY = (short) -32768;
		this.baseY = Integer.MAX_VALUE;
		this.drawX = Integer.MAX_VALUE;
		this.frameData = null;
		this.frameIndex = 0;
		this.originOffset = null;
		this.text = null;
		this.mode = 0;
		this.style = null;
		this.offsetY = 0;
		this.offsetX = 0;
		this.cursor = new short[2];
		this.frameCursor = new short[2];
		this.mode = NORMAL_SHAPE;
		this.frameIndex = 0;
		SoundBank data = GameBridge.getInstance().getGameDataAddin()
				.getAnimations();
		this.effects = data.getSamples();
		this.styles = data.getTracks();
	}

	/**
	 * @param number
	 *            标签上的数字
	 * @param styleId
	 *            标签样式
	 */
	public final void setNumber(int number, short styleId) {
		// Only the first number takes effect; later calls do nothing until reset puts numericValue
		// back to Integer.MAX_VALUE.
		if (this.numericValue == Integer.MAX_VALUE) {
			this.numericValue = number;
			this.text = String.valueOf(numericValue);
			this.style = this.getStyle(styleId);
		}
	}

	public final void setText(String labelText, short styleId) {
		// Text must be shorter than the 128-slot glyph buffer. Longer text is rejected with a
		// console message, and the previous text and style are kept.
		if (labelText == null || labelText.length() < TextLabel.this.glyphStack.length) {
			this.text = labelText;
			this.style = this.getStyle(styleId);
		} else {
			System.out.println("error:text is too long");
		}
	}

	/**
	 * 设置数值标签及其固定显示坐标，显示坐标只在未设置时生效
	 */
	public final void setPosition(int number, short styleId, short posX,
			short posY) {
		this.setNumber(number, styleId);
		// Passing -32768 for both coordinates turns fixed positioning off and any other pair turns
		// it on, but the anchor is taken only if setPosition or a draw has not already stored one.
		if (posX == -32768 && posY == -32768) {
			this.fixedPosition = false;
		} else {
			this.fixedPosition = true;
		}
		if (this.anchorX == -32768 && this.anchorY == -32768) {
			this.anchorX = posX;
			this.anchorY = posY;
		}
		// With the path origin back at its sentinel, the next draw captures a new origin from its
		// own position.
		this.baseY = Integer.MAX_VALUE;
		this.drawX = Integer.MAX_VALUE;
	}

	/**
	 * 设置标签渐变数据
	 *
	 * @param animIndex
	 *            渐变动画组下标
	 * @param subIndex
	 *            渐变动画下标
	 */
	public final void setStyle(short animIndex, short subIndex) {
		// A negative index on either side clears the path; the completion flag is cleared either
		// way.
		if (animIndex >= 0 && subIndex >= 0) {
			this.frameData = ((AnimationLoader) GameBridge.getInstance()
					.getAddin(8)).getFrames(animIndex)[subIndex];
		} else {
			this.frameData = null;
		}
		this.animationDone = false;
	}

	public final void setOffsets(short[] offsets) {
		this.originOffset = offsets;
	}

	public final void reset() {
		// Cursors, fixedPosition and the path origin are kept; resetCursor clears the cursors.
		this.frameData = null;
		this.frameIndex = 0;
		this.originOffset = null;
		this.anchorX = -32768;
		this.anchorY = -32768;
		this.text = null;
		this.numericValue = Integer.MAX_VALUE;
		this.mode = NORMAL_SHAPE;
		this.style = null;
		this.offsetY = 0;
		this.offsetX = 0;
	}

	/**
	 * 当标签的样式是样式表中指定的索引值时，移除该标签的数据
	 */
	public final void resetIfStyle(short styleIndex) {
		// The check compares by identity with the table entry, so styleIndex must be a valid
		// index.
		if (this.styles[styleIndex] == this.style) {
			this.reset();
		}
	}

	/**
	 * 判断标签是否使用给定下标的样式
	 *
	 * @param textStyleIndex
	 * @return
	 */
	public final boolean isStyle(short textStyleIndex) {
		final Sprite style = this.styles[textStyleIndex];
		return this.style == style;
	}

	/**
	 * 检查标签是不是数值标签
	 */
	public final boolean hasNumber() {
		return this.numericValue != Integer.MAX_VALUE;
	}

	/**
	 * 设置书写方向模式
	 *
	 * @param mode
	 */
	public final void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * 渲染标签
	 *
	 * @param fontBatch
	 *            字体批渲染器
	 * @param posX
	 *            标签坐标x
	 * @param posY
	 *            标签坐标y
	 * @param align
	 *            对齐方式
	 * @param mirrored
	 *            是否反向
	 * @param scaleX
	 *            x方向缩放
	 * @param scaleY
	 *            y方向缩放
	 */
	public final void draw(FontBatch fontBatch, int posX, int posY, int align,
			boolean mirrored, float scaleX, float scaleY) {
		// Both completion flags are cleared on every call, so isDone reflects only the call just
		// made.
		this.finished = false;
		this.animationDone = false;
		if (this.style == null) {
			return;
		}
		if (this.numericValue == Integer.MAX_VALUE && this.text == null) {
			return;
		}
		final int absValue = Math.abs(this.numericValue);
		// 叠加偏移坐标，x方向随朝向取反
		if (this.originOffset != null) {
			posX += mirrored ? this.originOffset[0] : -this.originOffset[0];
			posY += this.originOffset[1];
		}
		// 首次绘制时记录显示坐标
		if (this.anchorX == -32768 && this.anchorY == -32768) {
			this.anchorX = (short) posX;
			this.anchorY = (short) posY;
		}

		if (this.fixedPosition) {
			posX = this.anchorX;
			posY = this.anchorY;
		}
		final int len = this.text.length();
		final Frame[] frames = this.style.getFrames();
		if (frames.length == 0) {
			return;
		}
		final SpriteAnimation[] glyphs = frames[0].getParts();
		SpriteAnimation sign = null;
		final SpriteAnimation[] signs;
		// 帧数超过11时最后一帧为数值符号
		if (frames.length > 11) {
			// cursor[0] selects the current sign part, and an out-of-range cursor skips drawing
			// entirely.
			signs = frames[frames.length - 1].getParts();
			if (this.cursor[0] >= signs.length) {
				return;
			}
			sign = signs[this.cursor[0]];
		} else {
			signs = null;
		}

		final short currentFrame = this.frameCursor[0];
		if (currentFrame >= glyphs.length) {
			return;
		}
		final SpriteAnimation currentGlyph = glyphs[currentFrame];
		SpriteFrame.setSheets(this.effects);
		boolean reverse;
		switch (mode) {
		case NORMAL_SHAPE:
			// NORMAL_SHAPE is replaced on the first draw with a fixed mode taken from the
			// mirroring, and control falls through, so that call also uses reverse = mirrored;
			// later calls keep the stored direction.
			mode = mirrored ? REVERSE_LEFT_SHAPE : REVERSE_RIGHT_SHAPE;
		default:
			reverse = mirrored;
			break;
		case BACKWARD_SHAPE:
		case REVERSE_LEFT_SHAPE:
			reverse = true;
			break;
		case REVERSE_RIGHT_SHAPE:
			reverse = false;
			break;
		}

		if (this.frameData != null) {
			// 检查标签是否初始化
			if (this.drawX == Integer.MAX_VALUE
					&& this.baseY == Integer.MAX_VALUE) {
				this.drawX = posX;
				this.baseY = posY;
			}
			final short[] xpos = this.frameData.getXs();
			final short[] ypos = this.frameData.getYs();
			// The counter rises before indexing, so offsets apply from index 1: a path of length 4
			// moves the label on three calls, and the fourth sets animationDone and draws nothing.
			this.frameIndex++;
			if (this.frameIndex >= xpos.length) {
				this.animationDone = true;
				return;
			}
			if (reverse) {
				this.drawX -= xpos[this.frameIndex];
				this.baseY += ypos[this.frameIndex];
			} else {
				this.drawX = this.drawX + xpos[this.frameIndex];
				this.baseY += ypos[this.frameIndex];
			}
			// 坐标赋值
			posX = this.drawX;
			posY = this.baseY;
		}
		if (this.fixedPosition) {
			// For fixed labels the setOffset values are subtracted, and originOffset is added on
			// top of the anchor with the same mirroring rule.
			posX -= this.offsetX;
			posY -= this.offsetY;
			if (this.originOffset != null) {
				posX = (mirrored ? (int) this.originOffset[0] : (-this.originOffset[0]))
						+ posX;
				posY += this.originOffset[1];
			}
		}
		this.glyphCount = 0;
		if (reverse) {

			// 计算总宽
			int glyphW = 0;
			// The total width counts each character that maps to a glyph and positions the sign; a
			// missing frame or part aborts the draw.
			for (int index = 0; index < len; index++) {
				final int cIndex = this.getGlyphIndex(this.text
						.charAt(index));

				if (cIndex >= 0) {
					if (cIndex >= frames.length) {
						return;
					}
					final SpriteAnimation[] mm = frames[cIndex].getParts();
					if (currentFrame >= mm.length) {
						return;
					}
					glyphW += mm[currentFrame].getWidth();// 字体宽
				}
			}

			// 数字符号 偏移
			if (frames.length > 11) {
				// Example: three digits 10 wide give glyphW 30, so after the sign posX moves right
				// by 15 - 5 = 10, and the digits are laid leftwards from there.
				sign.draw(fontBatch, posX, posY, false, scaleX, scaleY);
				posX += (glyphW >> 1) - (len > 0 ? (glyphW / len) >> 1 : 0);
			}

			// 逆序绘制数字
			for (int index = len - 1; index >= 0; index--) {
				// Only '0' to '9' are drawn here, from the last character to the first, and each
				// step moves left by the glyph's width.
				final int cIndex = this.text.charAt(index) - '0';
				if (cIndex >= 0 && cIndex < 10) {
					if (cIndex >= frames.length) {
						return;
					}
					final SpriteAnimation[] mms = frames[cIndex].getParts();
					if (currentFrame >= mms.length) {
						return;
					}
					final SpriteAnimation part = mms[currentFrame];
					// 渲染字体
					part.draw(fontBatch, posX, posY, true, scaleX, scaleY);
					posX -= part.getWidth();
				}
			}
		} else {
			// 正序：先入栈并计算总宽和最大高，再按对齐方式绘制
			int glyphW = 0;// 总字宽
			short glyphH = 0;// 最高字高

			// Math.abs of the unset sentinel is still Integer.MAX_VALUE, so only numeric labels
			// queue the sign first.
			if (absValue != Integer.MAX_VALUE) {
				if (frames.length > 11) {
					this.glyphStack[glyphCount] = sign;
					this.glyphCount += 1;
				}
			}

			for (int index = 0; index < len; index++) {
				final int cIndex = this.getGlyphIndex(this.text
						.charAt(index));

				if (cIndex >= 0) {
					if (cIndex >= frames.length) {
						return;
					}
					final SpriteAnimation[] mms = frames[cIndex].getParts();
					if (currentFrame >= mms.length) {
						return;
					}
					final SpriteAnimation part = mms[currentFrame];
					glyphW += part.getWidth();// 字体宽
					final short partH = part.getHeight();
					if (glyphH < partH) {
						glyphH = partH;// 字体高
					}
					this.glyphStack[this.glyphCount] = part;
					this.glyphCount += 1;
				}
			}

			// 根据对齐方式计算y
			if ((align & 2) != 0) {
				// Example: glyphs 30 wide and at most 12 high with align 1|2 start at posX-15,
				// posY-6; bit 32 lifts by the full height and bit 8 shifts by the full width.
				posY -= glyphH >> 1;
			} else if ((align & 32) != 0) {
				posY -= glyphH;
			}
			// 根据对齐方式计算x
			if ((align & 1) != 0) {
				posX -= glyphW >> 1;
			} else if ((align & 8) != 0) {
				posX -= glyphW;
			}

			// 渲染
			for (int index = 0; index < this.glyphCount; index++) {
				// With 12 to 25 frames, entry 0 does not advance posX; posX is instead pulled left
				// by half the total width less half the average glyph width. In every other case
				// each entry advances by its width.
				final SpriteAnimation part = this.glyphStack[index];
				part.draw(fontBatch, posX, posY, false, scaleX, scaleY);
				// 排除数字符号偏移
				if (frames.length > 11) {
					if (index > 0 || frames.length >= 26) {
						posX += part.getWidth();
					}
				} else {
					posX += part.getWidth();
				}
				if (frames.length > 11) {
					if (frames.length < 26) {
						if (index == 0) {
							posX -= (glyphW >> 1) - ((glyphW / len) >> 1);
						}
					}
				}
			}
		}

		// 推进数值符号的帧
		if (sign != null) {
			// Example: a delay of 2 keeps each sign part for three draws (counter 0, 1, 2, then
			// reset); the sign stops on its last part rather than wrapping.
			if (this.cursor[1] < sign.getDelay()) {
				this.cursor[1] += 1;
			} else {
				this.cursor[1] = 0;
				if (this.cursor[0] < (signs.length - 1)) {
					this.cursor[0] += 1;
				}
			}
		}

		// 推进字形的帧
		if (this.frameCursor[1] < currentGlyph.getDelay()) {
			this.frameCursor[1] += 1;
		} else {
			// The glyph cursor wraps to part 0 after the last part and sets finished, which isDone
			// reports when no path is set.
			this.frameCursor[1] = 0;
			this.frameCursor[0] += 1;
			if (this.frameCursor[0] >= glyphs.length) {
				this.frameCursor[0] = 0;
				this.finished = true;
			}
		}

	}

	public final void setOffset(short x, short y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	/**
	 * 以对齐方式 1|16 绘制，不缩放
	 */
	public final void drawAligned(FontBatch fontBatch, int x, int y, boolean reverse) {
		// Bit 1 centres horizontally; draw never tests bit 16, so there is no vertical shift, and
		// both scales are 1.
		this.draw(fontBatch, x, y, 1 | 16, reverse, 1, 1);
	}

	private int getGlyphIndex(char character) {
		int index;
		// Numeric labels map '0' to '9' onto frames 0 to 9, and text labels map codes 32 to 127
		// onto frames 0 to 95, so 'A' (65) uses frame 33; anything else gives -1 and is skipped.
		if (this.numericValue != Integer.MAX_VALUE) {
			index = character - '0';
			if (index >= 0 && index < 10) {
				return index;
			}
		} else {
			index = character - 32;
			if (index >= 0 && index < 96) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * 根据给定索引返回样式
	 */
	private Sprite getStyle(short styleIndex) {
		// -1 gives a null style, which makes draw return at once.
		return styleIndex != -1 ? this.styles[styleIndex] : null;
	}

	/**
	 * 有渐变数据时返回渐变是否完成，否则返回字形帧是否播放完毕
	 *
	 * @return
	 */
	public final boolean isDone() {
		if (this.frameData != null) {
			return this.animationDone;
		}
		return this.finished;
	}

	public final void resetCursor() {
		this.cursor[0] = 0;
		this.cursor[1] = 0;
		this.frameCursor[0] = 0;
		this.frameCursor[1] = 0;
	}

	@Override
	public final void dispose() {
		this.text = null;
		this.cursor = null;
		this.frameCursor = null;
		this.effects = null;
		this.styles = null;
	}
}
