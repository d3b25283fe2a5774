/*
 * Converts an actor's base position to screen coordinates and applies animation commands to the
 * world or to the paint controller's effects. Subclasses supply base coordinates, flipping and
 * updateIdle, which command kind 4 triggers.
 */
package com.renvovio.brand.scene.world.actor;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.scene.ObjectWorld;

public abstract class ActorBase extends Placeable {

   public abstract void updateIdle();

   /**
    * Subtracts the camera position plus view width minus view left; with base 500, camera 300,
    * width 240 and left 0 the result is -40. The cast to short wraps values outside its range.
    */
   public final short getScreenX() {
      return (short) (getBaseX() - (Camera.getCameraX() + Camera.getViewWidth() - Camera.getViewLeft()));
   }

   public final short getScreenY() {
      return (short) (getBaseY() - (Camera.getCameraY() + Camera.getViewHeight() - Camera.getViewTop()));
   }

   public final void applyCommand(ObjectWorld world, SpriteAnimation command) {
      switch (command.getKind()) {
         case 1:
            world.clearTransientFlags();
            stopPrimaryTimer();
            stopSecondaryTimer();
            break;
         case 2:
         // Kind 2 and any unknown kind do nothing.
         default:
            break;
         case 3:
            world.startShake(command.getChance(), command.getMaxTotal(), command.getMinValue(), command.getWrap());
            break;
         case 4:
            updateIdle();
            break;
         case 5:
            world.clearTransientFlags();
            break;
         case 6:
         {
            // The horizontal pivot is mirrored when the actor is flipped, so the effect stays on
            // the same side of the sprite.
            int screenX = getScreenX() + (short)(isFlipped() ? -command.getPivotX() : command.getPivotX());
            int screenY = getScreenY() + command.getPivotY();
            // Delay is in tenths, so a delay of 25 gives a duration of 2.5.
            float duration = command.getDelay() / 10.0F;
            GameBridge.getInstance().getPaintController().pulse(screenX, screenY, duration);
            break;
         }
         case 7:
            stopPrimaryTimer();
            break;
         case 8:
         {
            int screenX = getScreenX() + (short)(isFlipped() ? -command.getPivotX() : command.getPivotX());
            int screenY = getScreenY() + command.getPivotY();
            float duration = command.getDelay() / 10.0F;
            GameBridge.getInstance().getPaintController().flash(screenX, screenY, duration);
            break;
         }
         case 9:
            stopSecondaryTimer();
      }
   }

   /**
    * Deactivates the vignette effect only when one is set; kinds 1 and 7 use it.
    */
   private static void stopPrimaryTimer() {
      if (GameBridge.getInstance().getPaintController().vignette != null) {
         GameBridge.getInstance().getPaintController().vignette.setActive(false);
      }
   }

   private static void stopSecondaryTimer() {
      if (GameBridge.getInstance().getPaintController().glow != null) {
         GameBridge.getInstance().getPaintController().glow.setActive(false);
      }
   }
}
