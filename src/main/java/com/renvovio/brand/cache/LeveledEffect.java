/*
 * Sprite actor that draws a value bar from its level data, showing properties[0] against the
 * maximum in properties[1]. setLevelData binds the data, rebuilds the sequence timer and resets
 * the counters. After that, each render compares the value with the previous frame's value and
 * lets a second, displayed value lag behind drops, then catch up at a rate the data sets. The bar
 * is drawn only while state2 is 0. Subclasses set state2 and call clampDefense to snap the lagging
 * value.
 */
package com.renvovio.brand.cache;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.Mlql.item.EffectData;
import com.renvovio.brand.scene.SceneController;

public abstract class LeveledEffect extends SpriteActor {
    private EffectData levelData;
    /**
     * Value of properties[0] at the previous render. currentValue is the displayed value that
     * trails behind drops.
     */
    private int lastValue;
    private int currentValue;
    /**
     * Amount the displayed value falls per frame. 0 means no decay is in progress.
     */
    private float decayRate;
    protected short tickCount;
    /**
     * Frames waited since the last drop before the decay begins.
     */
    private short stackCount;
    /**
     * Draw state read by render. Only 0 draws. 2 marks that no level data is bound, and render
     * sets 1 once a kind-1 effect reaches its tick limit.
     */
    protected byte state2 = 0;
    private SequencePlayer timer;

    protected LeveledEffect(SceneController scene) {
        super(scene);
    }

    protected final void setLevelData(EffectData data) {
        this.levelData = data;
        if (null != this.levelData) {
            state2 = this.levelData.getKind();
            // The timer is rebuilt only when the data has a resource index other than -1, and the
            // old timer is disposed first.
            if (-1 != this.levelData.getResourceIndex()) {
                if (null != timer) {
                    timer.dispose();
                    timer = null;
                }
                timer = new SequencePlayer(this.levelData.getChildEffects());
            }

            // Both values start at properties[0], so the bar begins with no lag. This means
            // properties must already be allocated before this call.
            stackCount = 0;
            decayRate = 0.0F;
            tickCount = 0;
            this.currentValue = properties[0];
            lastValue = properties[0];
        } else {
            state2 = 2;
        }

    }

    protected final void clampDefense() {
        this.currentValue = this.properties[0];
    }

    @Override
    public final void render(FontBatch batch, int offsetX, int offsetY) {
        super.render(batch, offsetX, offsetY);
        int value = this.properties[0];
        int maxValue = this.properties[1];
        boolean hasLayout = null != this.levelData && null != this.levelData.getLayout();
        if(hasLayout) {
            // The value dropped: restart the delayed decay of the displayed value
            if(this.lastValue > value) {
                this.stackCount = 0;
                tickCount = 0;
                // getBaseY is the number of frames the lag takes to close. For example,
                // currentValue 100, value 70 and 10 frames give a decayRate of 3.0. When getBaseY
                // is 0 or less, decayRate keeps its old value.
                short decayTicks = this.levelData.getBaseY();
                if(decayTicks > 0) {
                    this.decayRate = (float)(this.currentValue - value) / (float)decayTicks;
                }
            }

            short maxTicks = this.levelData.getHeight();
            // Only for kind 1 with a non-negative height: tickCount counts frames up to getHeight,
            // and then state2 becomes 1, which stops drawing.
            if(this.levelData.getKind() == 1 && maxTicks >= 0) {
                if (this.tickCount < maxTicks) {
                    ++this.tickCount;
                } else {
                    this.state2 = 1;
                }
            }

            // With no decay in progress, the display follows the value at once. Otherwise it holds
            // for getBaseX frames, then falls by decayRate per frame, truncated to int: 100 at a
            // rate of 3.0 gives 97, 94 and so on. Once it reaches the value it is pinned there and
            // the decay ends.
            if(this.decayRate == 0.0F) {
                this.currentValue = value;
            } else if(this.stackCount < this.levelData.getBaseX()) {
                ++this.stackCount;
            } else {
                this.currentValue = (int)((float)this.currentValue - this.decayRate);
                if(this.decayRate > 0.0F && this.currentValue <= value) {
                    this.currentValue = value;
                    this.decayRate = 0.0F;
                }
            }
        }

        if (state2 == 0) {
            if(hasLayout) {
                // The bar is anchored at baseInfo[7] and baseInfo[8], shifted by the view offset
                // and raised by the data's width. The right sprite gets the lagging value and the
                // left sprite the live value.
                int drawX = this.baseInfo[7] - offsetX;
                int drawY = this.baseInfo[8] - offsetY - this.levelData.getWidth();
                this.levelData.drawTopSprite(batch, this.timer, drawX, drawY);
                this.levelData.drawRightSprite(batch, this.timer, drawX, drawY, this.currentValue, maxValue);
                this.levelData.drawLeftSprite(batch, this.timer, drawX, drawY, value, maxValue);
                this.levelData.drawBottomSprite(batch, this.timer, drawX, drawY);
            } else {
                this.levelData.drawAt(batch, this, offsetX, offsetY);
            }
        }

        // Stored last, so that the next frame's drop test compares against this frame's value.
        this.lastValue = value;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (null != this.timer) {
            this.timer.dispose();
            this.timer = null;
        }

        this.levelData = null;
    }
}
