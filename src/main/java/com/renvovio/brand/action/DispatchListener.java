/*
 * Hit callback for a SkillEffect that applies all of the owner's startEffects to the actor that
 * was hit.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.PropertySource;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.effect.Effect;

final class DispatchListener implements SpriteActor.HitListener {
    final SkillEffect owner;

    DispatchListener(SkillEffect owner) {
        this.owner = owner;
    }

    @Override
    public final void onHit(SpriteActor thisActor, PropertySource item, SpriteActor caster) {
        // The owner's list is read when the hit happens, not copied, so a null list means no
        // effect runs.
        if (this.owner.startEffects != null) {
            for (Effect effect : this.owner.startEffects) {
                // Each effect receives the hit actor together with the caster, in list order.
                effect.apply(thisActor, caster);
            }
        }
    }
}
