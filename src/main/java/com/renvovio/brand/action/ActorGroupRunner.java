/*
 * Hit listener that, on each reported hit, applies every effect in the owning skill effect's
 * hitEffects array to the source and target in array order; props is unused, and a null array
 * means nothing runs.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.scene.effect.Effect;
import com.renvovio.brand.cache.PropertySource;
import com.renvovio.brand.cache.SpriteActor;

final class ActorGroupRunner implements SpriteActor.HitListener {
   final SkillEffect owner;

   ActorGroupRunner(SkillEffect owner) {
      this.owner = owner;
   }

   @Override
   public final void onHit(SpriteActor source, PropertySource props, SpriteActor target) {
      // The array is read from the owner on each hit, so a replacement assigned after construction
      // is still used.
      if(this.owner.hitEffects != null) {
         Effect[] effects = this.owner.hitEffects;
         int count = effects.length;

         for(int i = 0; i < count; ++i) {
            Effect effect = effects[i];
            effect.apply(source, target);
         }
      }

   }
}
