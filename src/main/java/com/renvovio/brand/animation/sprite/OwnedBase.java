/*
 * Abstract disposable base that stores the SoundBank a sprite or frame belongs to, set after
 * construction.
 */
package com.renvovio.brand.animation.sprite;

import com.renvovio.core.lifecycle.AdContract;

public abstract class OwnedBase implements AdContract {
   private SoundBank owner;

   public final SoundBank getOwner() {
      return this.owner;
   }

   public final void setOwner(SoundBank owner) {
      this.owner = owner;
   }
}
