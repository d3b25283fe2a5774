/*
 * Pairing callback that takes the paired entity off the container as a particle, after casting the
 * container to SpriteActor.
 */
package com.renvovio.brand.cache;

import com.renvovio.core.view.entity.Container;
import com.renvovio.core.view.entity.Entity;

final class EffectApplyCallback implements Entity.Placement {
    EffectApplyCallback() {
    }

    @Override
    public final void onPair(Container element, Entity group) {
        ((SpriteActor)element).removeParticle(group);
    }
}
