/*
 * Adds a lazily created item list to a mover, with a duplicate-checked add and a capacity-bounded
 * add.
 */
package com.renvovio.brand.scene.world.actor;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.lifecycle.AdContract;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemHolder extends Mover implements AdContract {
   private List<SpriteActor> items;

   public final boolean addItem(SpriteActor sprite) {
      if (items == null) {
         items = new ArrayList<SpriteActor>();
      }

      // Returns false, without adding, when the sprite is already present.
      return !items.contains(sprite) ? items.add(sprite) : false;
   }

   /**
    * Does not check for duplicates. capacity only sizes the list when this call creates it, and
    * later calls with a larger capacity let it grow.
    */
   public final boolean addItemLimited(SpriteActor sprite, int capacity) {
      if (items == null) {
         items = new ArrayList<SpriteActor>(capacity);
      }

      return items.size() < capacity ? items.add(sprite) : false;
   }

   /**
    * Returns whether the holder was in the list.
    */
   public boolean removeItem(ItemHolder holder) {
      return items != null && items.remove(holder);
   }

   public final void clearItems() {
      if (items != null) {
         items.clear();
      }

   }

   /**
    * Returns null until an item is added and again after dispose.
    */
   public final List<SpriteActor> getItems() {
      return items;
   }

   public final int itemCount() {
      return items != null ? items.size() : 0;
   }

   @Override
   public void dispose() {
      if (items != null) {
         items.clear();
         items = null;
      }

   }
}
