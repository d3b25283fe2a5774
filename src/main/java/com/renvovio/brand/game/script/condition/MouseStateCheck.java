/*
 * Script condition that checks whether the current mouse state from GameBridge is over an actor
 * chosen by slot. It compares that answer with an expected boolean.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.G3H.control.MouseInfo;

import java.io.DataInputStream;

public class MouseStateCheck extends ScriptCondition {
   private short slot;
   private boolean expected;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // Layout: short slot, boolean expected, three bytes in all.
      this.slot = stream.readShort();
      this.expected = stream.readBoolean();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      MouseInfo mouse = GameBridge.getInstance().getActionQueue();
      // A missing mouse state gives false regardless of expected.
      if (mouse != null) {
         // Any mouse type other than 0 also gives false, before the context is cast or the actor
         // is looked up.
         if (mouse.getMouseType() != 0) {
            return false;
         } else {
            SpriteActor actor = (SpriteActor) context;
            ObjectWorld world = actor.getWorld();
            SpriteActor target = this.getActor(world, this.slot);
            // True when onMouse agrees with expected. So expected false asks that the mouse is not
            // over the target.
            return this.expected == target.onMouse(mouse);
         }
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
