package com.renvovio.brand.animation.sprite;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.black.motion.BaseUpdater;
import com.renvovio.black.motion.MovieClip;
import com.renvovio.brand.sprite2.SpriteFrame;
import com.renvovio.brand.sprite2.SpriteSheet;

/** Controller for advancing sprite timelines and drawing their current animation frames. */
public class SequencePlayer implements AdContract {
    private boolean ended;
    private BaseUpdater player;
    /**
     * These are the bank's own arrays, so loads into bank slots are seen here without a refresh.
     * sounds may be null.
     */
    private SpriteSheet[] samples;
    /**
     * [0] is the part index and [1] the ticks spent in that part. dispose sets this to null, after
     * which advance returns -1 and current returns null.
     */
    private short[] indices = new short[2];
    private boolean atLoopEnd;
    private MovieClip source;
    /**
     * Clip time accumulated by advanceSprite; reset does not clear it.
     */
    private float time;
    private float step;
    private SoundPlayer[] sounds;

    /**
     * Creates the controller from the supplied resource bank.
     *
     * @param bank the shared sprite sheet and sound bank.
     */
    public SequencePlayer(SoundBank bank) {
        this.samples = bank.getSamples();
        this.sounds = bank.getSounds();
    }

    @Override
    public void dispose() {
        this.indices = null;
        this.samples = null;
        this.sounds = null;
        if (this.player != null) {
            this.player.dispose();
            this.player = null;
        }
    }

    /** @return the current part index and the tick count within that part. */
    public final short[] getIndices() {
        return this.indices;
    }

    /** Resets playback to the first part and clears the end flags. */
    public final void reset() {
        this.indices[0] = 0;
        this.indices[1] = 0;
        this.ended = false;
        this.atLoopEnd = false;
    }

    /**
     * @param sprite the selected frame.
     * @return the last animation in the selected frame, which becomes the current one.
     */
    public final SpriteAnimation selectLast(Frame sprite) {
        SpriteAnimation[] spriteQuads = sprite.getParts();
        // Needs at least one part; an empty array gives index -1 and the lookup throws.
        this.indices[0] = (short)(spriteQuads.length - 1);
        return spriteQuads[this.indices[0]];
    }

    /** @param source the clip whose animation player should be prepared and reused. */
    public final void setSource(MovieClip source) {
        // Compared by identity. The updater is rebuilt only for a different clip, the old one is
        // disposed first, and source must not be null.
        if (this.source != source) {
            if (this.player != null) {
                this.player.dispose();
            }
            this.player = new BaseUpdater(source.getTimeline());
            this.player.init();
            this.source = source;
        }
    }

    /**
     * Advances a frame's animation sequence by one playback step.
     *
     * @param sprite the selected frame.
     * @return the step state, or {@code -1} for an invalid frame.
     */
    public final int advance(Frame sprite) {
        return this.advanceFrame(sprite, null, false);
    }

    /**
     * Advances a frame by one step, optionally consulting a listener.
     *
     * @param sprite the selected frame.
     * @param listener an optional callback.
     * @param isEmbedded whether the caller is processing an embedded sprite.
     * @return 1 after moving to the next part, 2 at the end, 3 while the part lasts,
     *         4 for embedded content, or {@code -1} for an invalid request.
     */
    private int advanceFrame(Frame sprite, FrameListener listener, boolean isEmbedded) {
        int result = -1;
        if (sprite != null && this.indices != null) {
            // The previous step finished the frame, so this one restarts at part 0; the tick count
            // was already zeroed.
            if (this.ended) {
                this.indices[0] = 0;
            }
            this.ended = false;
            // Both flags describe only the latest step.
            this.atLoopEnd = false;
            SpriteAnimation[] spriteQuads = sprite.getParts();
            if (spriteQuads != null && spriteQuads.length != 0) {
                // Guards against a frame with fewer parts than the one advanced before.
                if (this.indices[0] >= spriteQuads.length) {
                    this.indices[0] = 0;
                }
                SpriteAnimation quad = spriteQuads[this.indices[0]];
                // Every step spent on an extended part plays its sound, if it has one, and hands
                // the part to the listener, not only when the part is entered.
                if (quad.isExtended()) {
                    quad.startSounds(this.sounds);
                    if (listener != null) {
                        listener.setVisible(quad, isEmbedded);
                    }
                }
                // Embedded content returns without counting ticks or moving to another part.
                if (isEmbedded) {
                    result = 4;
                } else {
                    short duration = quad.getDelay();
                    // The listener's offset can shorten the part, and a negative total is clamped
                    // to 0. The compound assignment narrows the sum to short.
                    if (listener != null && (duration += listener.getIndex(quad)) < 0) {
                        duration = 0;
                    }
                    // A part lasts duration + 1 steps. With duration 2, two steps return 3 and the
                    // third moves on and returns 1.
                    if (this.indices[1] < duration) {
                        ++this.indices[1];
                        result = 3;
                    } else {
                        this.indices[1] = 0;
                        ++this.indices[0];
                        // Set when stepping onto the last part, and on every part change of a
                        // single-part frame.
                        if (this.indices[0] == spriteQuads.length - 1 || spriteQuads.length == 1) {
                            this.atLoopEnd = true;
                        }
                        if (this.indices[0] < spriteQuads.length) {
                            result = 1;
                        } else {
                            // Steps back so the index stays on the last part for drawing while
                            // ended is true.
                            --this.indices[0];
                            this.ended = true;
                            result = 2;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Advances the selected source's animation.
     *
     * @param source the selected sequence.
     * @param channel the frame index or clip channel.
     * @param listener an optional callback.
     * @param isEmbedded whether the caller is processing embedded frame content.
     */
    public final void advanceSprite(Sprite source, int channel, FrameListener listener, boolean isEmbedded) {
        // Other kinds are ignored, and the step result is dropped here.
        switch (source.getKind()) {
            case 0: {
                Frame[] frames = source.getFrames();
                if (channel >= 0 && frames != null && channel < frames.length) {
                    this.advanceFrame(frames[channel], listener, isEmbedded);
                }
                break;
            }
            case 1: {
                MovieClip mc = source.getResource();
                // Kind 1 needs setSource to have been called first, since player is used as it
                // stands. The sprite gives the clip time of one step.
                this.step = source.getStep();
                this.time += this.step;
                mc.update(this.player, channel, this.time);
                break;
            }
        }
    }

    /**
     * Draws one channel of a source; the drawing arguments are passed through unchanged.
     *
     * @param batch the active drawing batch.
     * @param source the selected sequence.
     * @param channel the frame index.
     */
    public final void drawChannel(FontBatch batch, Sprite source, int channel, int drawMode, int colour, boolean isEmbedded, float position, float scale) {
        switch (source.getKind()) {
            case 0: {
                Frame[] frames = source.getFrames();
                if (channel >= 0 && frames != null && channel < frames.length) {
                    this.drawFrame(batch, frames[channel], drawMode, colour, isEmbedded, position, scale);
                }
                break;
            }
            case 1: {
                MovieClip mc = source.getResource();
                // The clip draws through the player; channel, position and scale are not passed
                // on.
                mc.draw(batch, this.player, drawMode, colour, isEmbedded);
                break;
            }
        }
    }

    /**
     * Draws the current animation of a frame with its variant drawing call.
     *
     * @param batch the active drawing batch.
     * @param sprite the selected frame.
     */
    public final void drawFrame(FontBatch batch, Frame sprite, int drawMode, int colour, boolean isEmbedded, float position, float scale) {
        // The parts are drawn without being handed the bank, so this player's sheet array is
        // installed on SpriteFrame first.
        SpriteFrame.setSheets(this.samples);
        SpriteAnimation[] spriteQuads = sprite.getParts();
        if (spriteQuads != null && this.indices != null) {
            // There is no range check here. This relies on advanceFrame, reset and selectLast
            // keeping the part index inside the frame's parts, and sprite must not be null.
            spriteQuads[this.indices[0]].drawFrames(batch, drawMode, colour, isEmbedded, position, scale);
        }
    }

    /**
     * Draws the current animation of a frame with its plain drawing call.
     *
     * @param batch the active drawing batch.
     * @param sprite the selected frame.
     */
    public final void drawFrameRaw(FontBatch batch, Frame sprite, int drawMode, int colour, boolean isEmbedded, float position, float scale) {
        SpriteFrame.setSheets(this.samples);
        SpriteAnimation[] spriteQuads = sprite.getParts();
        if (spriteQuads != null && this.indices != null) {
            spriteQuads[this.indices[0]].draw(batch, drawMode, colour, isEmbedded, position, scale);
        }
    }

    /**
     * Draws a specific animation using the current sprite sheet bank.
     *
     * @param batch the active drawing batch.
     * @param animation the animation to draw.
     */
    public final void drawAnimation(FontBatch batch, SpriteAnimation animation, int drawMode, int colour, boolean isEmbedded, float position, float scale) {
        SpriteFrame.setSheets(this.samples);
        animation.draw(batch, drawMode, colour, isEmbedded, position, scale);
    }

    /** @return whether the last advance reached the frame's last part. */
    public final boolean isAtLoopEnd() {
        return this.atLoopEnd;
    }

    /** @return whether the current frame's sequence has finished. */
    public final boolean isEnded() {
        return this.ended;
    }

    /**
     * @param sprite the selected frame.
     * @return the current animation of the frame, or null if it is not available.
     */
    public final SpriteAnimation current(Frame sprite) {
        if (sprite != null) {
            SpriteAnimation[] spriteQuads = sprite.getParts();
            if (spriteQuads != null && this.indices != null) {
                return spriteQuads[this.indices[0]];
            }
        }
        return null;
    }
}
