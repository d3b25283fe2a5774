/*
 * Keeps a list of SoundBank objects that it creates on request and disposes them all together.
 * Loading only registers the library with its Animation base.
 */
package com.renvovio.brand.animation.sprite;

import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.famg.GameEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ClipLibrary extends Animation {
   private List<SoundBank> items;

   public ClipLibrary() {
      this.items = new ArrayList<>();
   }

   @Override
   public final void handleObject(Object value) {
   }

   public final SoundBank createItem(String name) {
      SoundBank item;
      // Each call appends a new bank, even for a name already used, and the caller gets the same
      // instance that is stored.
      this.items.add(item = new SoundBank(name));
      return item;
   }

   @Override
   public final void load(GameEngine engine) {
      super.register(this);
   }

   @Override
   public final void dispose() {
      Iterator<SoundBank> iterator = this.items.iterator();

      while(iterator.hasNext()) {
         iterator.next().dispose();
      }

      this.items.clear();
      // Disposal ends the library's use, because the list is set to null here and not recreated.
      this.items = null;
   }
}
