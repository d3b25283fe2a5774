/*
 * Replays one frame of a sprite track from the GameData animation bank. readFrom takes two shorts:
 * a track index, then a frame index within that track. createAction checks both against the bank,
 * advances the ItemState to that frame, draws it and returns the Frame. It returns null and draws
 * nothing when either index is out of range. The action never loops, and release drops the bank
 * reference.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.G3H.control.ActionProvider;
import com.renvovio.G3H.control.ItemState;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.SoundBank;
import com.renvovio.brand.animation.sprite.Sprite;

import java.io.DataInputStream;

public class ProgressTracker implements ActionProvider, Deserializable {
    private short subIndex;
    private SoundBank resource;
    private short frameIndex;

    public ProgressTracker(GameData set) {
        this.resource = set.getAnimations();
    }

    @Override
    public final SoundBank getSequence() {
        return this.resource;
    }

    public final short getFrameIndex() {
        return this.frameIndex;
    }

    @Override
    public Deserializable readFrom(DataInputStream reader) throws Exception {
        this.frameIndex = reader.readShort();
        this.subIndex = reader.readShort();
        return this;
    }

    @Override
    public final Frame createAction(FontBatch spriteBatch, ItemState itemState, int vx, int vy, float posX, float posY) {
        Frame result = null;
        Sprite[] tracks = this.resource.getTracks();
        // Both indices are range-checked against the current bank, so bad data gives null instead
        // of an exception. For example, frameIndex 5 with 3 tracks returns null.
        if ((this.frameIndex >= 0) && (this.frameIndex < tracks.length)) {
            Sprite track = tracks[this.frameIndex];
            if ((this.subIndex >= 0) && (this.subIndex < track.size())) {
                // The state is advanced to this frame before the same track and frame index are
                // drawn at posX, posY.
                itemState.advanceSprite(track, this.subIndex, null, false);
                itemState.drawChannel(spriteBatch, track, this.subIndex, vx, vy, false, posX, posY);
                result = track.getFrames()[this.subIndex];
            }
        }
        return result;
    }

    @Override
    public void release() {
        this.resource = null;
    }

    @Override
    public final boolean isLooping() {
        return false;
    }
}
