/*
 * Base for sprite actors that can never be targeted, clone to null and ignore name copying, and
 * that report a fixed state table.
 */
package com.renvovio.brand.cache;

import com.renvovio.brand.scene.SceneController;

/**
 * Actor that accepts no slots and cannot be cloned.
 *
 * @see SpriteActor
 */
public abstract class AbstractEntry extends SpriteActor {

    public AbstractEntry(SceneController s) {
        super(s);
    }

    @Override
    public byte[][] getStateTable() {
        // Rows are the base info keys, null, then two empty arrays.
        return new byte[][]{SpriteActor.BASE_INFO_KEYS, null, new byte[0], new byte[0]};
    }

    @Override
    public final boolean canTarget(SpriteActor thing, byte side) {
        return false;
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public void copyNameFrom(SpriteActor that) {
    }
}
