package com.renvovio.brand.cache;

import com.renvovio.brand.scene.SceneController;

/**
 * Entry that removes itself when its buffs are applied.
 *
 * @see SpriteActor
 */
public final class DefaultEntry extends AbstractEntry {

    public DefaultEntry(SceneController s) {
        super(s);
    }

    @Override
    public final void tick() {
        // Nothing is applied; the entry only tries to remove itself.
        transferWorld();
    }

}
