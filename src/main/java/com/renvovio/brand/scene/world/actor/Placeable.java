/*
 * Supplies base coordinates to subclasses; flipping defaults to off.
 */
package com.renvovio.brand.scene.world.actor;

public abstract class Placeable {

   public abstract short getBaseX();

   public abstract short getBaseY();

   public boolean isFlipped() {
      return false;
   }

}
