/*
 * Actor that runs the inherited tick only while isFinished() reports false and skips it
 * afterwards.
 */
package com.renvovio.brand.cache;

import com.renvovio.brand.scene.SceneController;

public final class UpdateGuardedActor extends AbstractEntry {

    public UpdateGuardedActor(SceneController sc) {
        super(sc);
    }

    @Override
    public final void tick() {
        if (!this.isFinished()) {
            super.tick();
        }
    }
}
