/*
 * Drives an actor through a numbered movement state machine that update advances once per call.
 * start seeds a countdown in state 1. States 2 and 5 each pass straight on after one update, while
 * states 3, 4 and 6 build up progress and move the actor the opposite way. Subclasses decide
 * through tryStep whether the computed position reaches a boundary, and posX, posY and depth hold
 * the last computed position.
 */
package com.renvovio.brand.scene.world.actor;

import com.renvovio.brand.scene.level.Camera;

public abstract class Mover extends ActorBase {
   protected byte state;
   protected byte mode = 1;
   private float progress;
   public short posX;
   public short posY;
   public short depth;

   public void start(int duration) {
      progress = duration;
      state = 1;
   }

   public final void stop() {
      progress = 0.0F;
      state = 0;
   }

   public void fadeOut() {
      progress = 0.0F;
      state = 6;
      mode = 1;
   }

   public final byte getState() {
      return state;
   }

   public void update(Camera camera, float elapsed, byte wall, byte corner, boolean horizontal) {
      boolean atBoundary = true;
      switch (state) {
         case 1:
            progress -= elapsed;
            if (progress < 0.0F) {
               progress = 0.0F;
            } else {
               posX = getBaseX();
               posY = getBaseY();
               depth = getDepth();
               // Wall 0 pushes forward by the remaining progress and wall 1 pushes backward, along
               // depth when horizontal and along y otherwise; other walls leave the base position.
               // With progress 6, wall 0 and vertical movement, posY becomes base y plus 6.
               switch (wall) {
                  case 0:
                     if (horizontal) {
                        depth = (short)(int)(float)(depth + progress);
                     } else {
                        posY = (short)(int)(float)(posY + progress);
                     }
                     break;
                  case 1:
                     if (horizontal) {
                        depth = (short)(int)(float)(depth - progress);
                     } else {
                        posY = (short)(int)(float)(posY - progress);
                     }
               }

               atBoundary = tryStep(corner, true, horizontal);
               if (atBoundary) {
                  // Starting from minus one update's elapsed time means the first increment in
                  // state 3 brings progress back to zero.
                  progress = -elapsed;
               }
            }

            if (atBoundary) {
               state = 2;
            }
            break;
         case 2:
            state = 3;
            break;
         case 3:
         case 4:
         case 6:
            if (!horizontal || depth != 0) {
               progress += elapsed;
               short limit = camera.getLimit();
               // Progress is capped at the camera limit, so 7 plus 3 with a limit of 8 gives 8;
               // below one unit in magnitude nothing moves yet.
               if (progress > limit) {
                  progress = limit;
               } else if (Math.abs(progress) < 1.0F) {
                  return;
               }

               posX = getBaseX();
               posY = getBaseY();
               depth = getDepth();
               switch (wall) {
                  case 0:
                     if (horizontal) {
                        depth = (short)(int)(float)(depth - progress);
                     } else {
                        posY = (short)(int)(float)(posY - progress);
                     }
                     break;
                  case 1:
                     if (horizontal) {
                        depth = (short)(int)(float)(depth + progress);
                     } else {
                        posY = (short)(int)(float)(posY + progress);
                     }
               }

               // atBoundary is still true here, so tryStep is told of a boundary only in mode 2.
               if (tryStep(corner, mode == 2 ? atBoundary : false, horizontal)) {
                  progress = 0.0F;
                  if (state != 6) {
                     state = 5;
                     break;
                  }
               } else if (state == 6) {
                  state = 3;
                  return;
               }

               if (state == 3) {
                  state = 4;
               }
            }
            break;
         case 5:
            state = 6;
      }

   }

   public abstract boolean tryStep(byte corner, boolean atBoundary, boolean horizontal);

   public abstract short getDepth();
}
