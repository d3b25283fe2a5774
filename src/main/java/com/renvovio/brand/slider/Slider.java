/*
 * Draws a progress bar whose fill is a state frame clipped to a rectangle sized from value within
 * min to max. setValues either jumps to a value or, given a frame count, sets a step. applyScroll
 * then moves value toward position by that step on every draw. Each draw writes the rectangle into
 * the static defaultClip, applies it, draws, and restores the previous clip.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.ItemState;
import com.renvovio.common.util.geom.Bounds;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.sprite.Frame;

import java.io.DataInputStream;

public final class Slider extends BaseWidget {

    /**
     * This is shared by every Slider and overwritten on each applyScroll call, so it only holds
     * valid data right after that call.
     */
    private static final Bounds defaultClip = new Bounds();

    // 滚动模式: 0 纵向从上到下, 1 纵向从下到上, 2 横向从左到右, 3 横向从右到左
    private byte mode;

    /**
     * position is the integer target, while value is the shown amount that moves toward it.
     */
    private int position;
    private int min;
    private int max = 100;
    private float value;

    private Bounds clipRect;
    /**
     * step is delta divided by the frame count, and the three-argument setValues resets both to
     * zero.
     */
    private float delta = 0;
    private float step = 0;

    /**
     * 设置需要裁剪的局部区域
     * @param x 需要裁剪的区域的X坐标
     * @param y 需要裁剪的区域的Y坐标
     * @param width 需要裁剪的区域的宽度
     * @param height 需要裁剪的区域的高度
     */
    public final void setClipRect(int x, int y, int width, int height) {
        // Negative origins become 0 and non-positive sizes become 1, so the area is never empty.
        // An existing Bounds is reused.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }

        if (clipRect == null) {
            clipRect = new Bounds(x, y, width, height);
        } else {
            clipRect.x = x;
            clipRect.y = y;
            clipRect.width = width;
            clipRect.height = height;
        }
    }

    /**
     * 设置进度条数值范围的数据
     * @param min 进度条最小值
     * @param max 进度条最大值
     * @param value 进度条当前值
     */
    public final void setValues(int min, int max, int value) {
        // Example: setValues(-5, 0, 7) stores min 0, max 1, and both value and position as 1.
        this.min = min;
        if (this.min < 0) {
            this.min = 0;
        }
        this.max = max;
        if (this.max <= 0) {
            this.max = 1;
        }

        this.value = value;
        if (this.value < this.min) {
            this.value = this.min;
        } else if (this.value > this.max) {
            this.value = this.max;
        }

        this.position = (int) this.value;
        // 重置待移动的目标值
        this.step = 0;
        this.delta = 0;
    }

    /**
     * 设置进度条数值范围的数据
     * @param min 进度条最小值
     * @param max 进度条最大值
     * @param newValue 进度条新值
     * @param range 进度条的数值从当前值改变到新值所要的“帧数”
     */
    public final void setValues(int min, int max, int newValue, int range) {
        // These apply the same clamps as the three-argument form, so the range comparison below is
        // fair. A changed range jumps straight to newValue without animating.
        if (min < 0) {
            min = 0;
        }
        if (max <= 0) {
            max = 1;
        }
        if (min != this.min || max != this.max) {
            this.setValues(min, max, newValue);
        } else {
            if (newValue < this.min) {
                newValue = this.min;
            } else if (newValue > this.max) {
                newValue = this.max;
            }
            // This compares against the target, so repeating the same target mid-animation keeps
            // the running step.
            if (this.position != newValue) {
                // Example: value 20, newValue 80 and range 30 give delta 60 and step 2, reaching
                // 80 after 30 draws. A range of 0 gives an infinite float step, which lands on the
                // target at the next draw.
                this.delta = newValue - this.value;
                this.step = this.delta / range;
                this.position = newValue;
            }
        }
    }

    @Override
    protected final void drawFrames(FontBatch g) {
        drawActiveFrame(g);

        if (applyScroll(g)) {
            // These four values are read before clipRect and passed back to setClip after
            // endBatch, so later drawing sees g as it was.
            int clipX = g.getClipX();

            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.clipRect(defaultClip.x, defaultClip.y, defaultClip.width,
                    defaultClip.height);

            drawStateFrame(g);

            g.endBatch();
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    @Override
    protected final void paintUIAction(FontBatch g, ItemState tag, Frame frame, int anchor,
            int borderColor, boolean mirror, float tailX, float tailY,
            boolean sameClip) {
        // applyScroll runs only when sameClip is true, because && skips it otherwise. Every
        // applyScroll call advances value by one step, so the animation speed depends on how many
        // such calls happen per frame.
        if (sameClip && applyScroll(g)) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.clipRect(defaultClip.x, defaultClip.y, defaultClip.width,
                    defaultClip.height);

            super.paintUIAction(g, tag, frame, anchor, borderColor, mirror, tailX, tailY,
                    sameClip);

            g.endBatch();
            g.setClip(clipX, clipY, clipW, clipH);
        } else {
            super.paintUIAction(g, tag, frame, anchor, borderColor, mirror, tailX, tailY,
                    sameClip);
        }
    }

    @Override
    public final Object clone() {
        Slider widget = new Slider();
        widget.copyStateFrom(this);
        return widget;
    }

    @Override
    public final void copyStateFrom(Control other) {
        // Throws ClassCastException unless other is a Slider. Only mode, value, min and max are
        // copied and position follows value; clipRect, step and delta keep their defaults.
        Slider sltProgressBar = (Slider) other;
        super.copyStateFrom(other);

        this.mode = sltProgressBar.mode;
        this.value = sltProgressBar.value;
        this.min = sltProgressBar.min;
        this.max = sltProgressBar.max;
        this.position = (int) this.value;
    }

    @Override
    protected final void readBaseProperties(DataInputStream in) throws Exception {
        // 读取基本信息
        super.readBaseProperties(in);

        // The read order must match the stream: one byte, then three ints. Unlike setValues,
        // nothing is clamped here; position is set from value.
        this.mode = in.readByte();
        this.min = in.readInt();
        this.max = in.readInt();
        this.value = in.readInt();
        this.position = (int) this.value;
    }

    @Override
    public final boolean isContainer() {
        return false;
    }

    /**
     * Returns false only when max is not positive. The origin is the scissor position minus the
     * translation plus the clipRect offset. The size comes from clipRect or, without one, from the
     * widget and scissor sizes.
     */
    private boolean applyScroll(FontBatch g) {
        boolean result = false;
        // setValues keeps max at least 1, so only a value read unclamped from the stream can reach
        // this.
        if (max <= 0) {
            return result;
        }
        // 当前值等于最终值，不需要任何移动
        if (delta != 0 && position != value) {
            // The move is cut off exactly at position in either direction, so a step that doesn't
            // divide delta evenly never overshoots.
            value += step;
            if (step > 0) {
                if (value >= position) {
                    value = position;
                }
            } else if (value <= position) {
                value = position;
            }
        }

        int clipX = 0;
        int clipY = 0;
        if (clipRect != null) {
            clipX = clipRect.x;
            clipY = clipRect.y;
        }
        float cliprectWidth = 0;
        float cliprectHeight = 0;

        float x = g.getScissorX() - g.getTranslateX() + clipX;
        float y = clipY + (g.getScissorY() - g.getTranslateY());
        // Modes other than 0 to 3 leave both sizes at 0, giving a zero-size rectangle.
        switch (this.mode) {
            // 纵向从上到下
            case 0: {
                int height = clipRect != null ? clipRect.height : getHeight();
                cliprectWidth = clipRect != null ? (float) clipRect.width : g
                    .getScissorWidth();
                // Example: height 50 and value 40 of 0..100 give a fill 20 tall from the top.
                cliprectHeight = (int) (height * (value - min) / (max - min));
                break;
            }
            // 纵向从下到上
            case 1: {
                int height = 0;
                if (clipRect != null) {
                    height = clipRect.height;
                } else {
                    height = getHeight();
                }
                cliprectWidth = clipRect != null ? (float) clipRect.width : g
                    .getScissorWidth();
                // The fill is anchored at the bottom: y moves down by the unfilled part while the
                // height stays full. Example: height 50 and 40% give y + 30 with height 50.
                cliprectHeight = height - height * (value - min) / (max - min);
                y += cliprectHeight;
                cliprectHeight = height;
                break;
            }
            // 横向从左到右
            case 2: {
                int width = clipRect != null ? clipRect.width : getWidth();
                // Example: width 80 and value 25 of 0..100 give a fill 20 wide from the left.
                float offset = (width * (value - min) / (max - min));
                cliprectHeight = clipRect != null ? (float) clipRect.height : g
                    .getScissorHeight();
                // 取整正常放大的裁剪区域大小
                cliprectWidth = (int) offset;
                break;
            }
            // 横向从右到左
            case 3: {
                int width = 0;
                if (clipRect != null) {
                    width = clipRect.width;
                } else {
                    width = getWidth();
                }

                // Example: width 80 and value 25 of 0..100 give offset 20, x + 60 and width 80, so
                // the fill is right-aligned.
                float offset = (int) (width * (value - min) / (max - min));
                cliprectHeight = clipRect != null ? (float) clipRect.height : g
                    .getScissorHeight();
                // 进度条反向裁剪后，x坐标和宽度也会产生变化
                x += width - offset;
                cliprectWidth = width;
                break;
            }
        }

        defaultClip.x = (int) x;
        defaultClip.y = (int) y;
        defaultClip.width = (int) cliprectWidth;
        defaultClip.height = (int) cliprectHeight;
        result = true;
        return result;
    }
}
