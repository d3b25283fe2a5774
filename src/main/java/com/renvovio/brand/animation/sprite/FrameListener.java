/*
 * Callback that shows or hides a SpriteAnimation and reports its index.
 */
package com.renvovio.brand.animation.sprite;

public interface FrameListener {
   void setVisible(SpriteAnimation animation, boolean visible);

   int getIndex(SpriteAnimation animation);
}
