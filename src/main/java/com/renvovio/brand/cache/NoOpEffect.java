/*
 * AbstractEntry with no behaviour of its own. Ticking and name copying do nothing, and both the
 * state table and clone return null.
 */
package com.renvovio.brand.cache;

import com.renvovio.brand.scene.SceneController;

public final class NoOpEffect extends AbstractEntry {
    public NoOpEffect(SceneController scene) {
        super(scene);
    }

    @Override
    public final void tick() {
    }

    @Override
    public final byte[][] getStateTable() {
        return null;
    }

    @Override
    public final Object clone() {
        return null;
    }

    @Override
    public final void copyNameFrom(SpriteActor other) {
    }
}
