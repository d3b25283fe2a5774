/*
 * Script action that forwards an effect mode and strength to the GameBridge singleton. reset
 * resolves the inherited target from effectId. Modes 0, 1, 2 and 8 pass an actor: the replacement
 * for that target, or the acting actor when no target was found. Modes 3 and 4 pass null, and any
 * other mode makes no call.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.famg.GameBridge;

public class SpecialEffectAction extends Action {
   private short effectId;
   private byte mode;
   private short strength;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.effectId = stream.readShort();
      this.mode = stream.readByte();
      this.strength = stream.readShort();
   }

   @Override
   public final void reset(SpriteActor actor) {
      super.reset(actor);
      // Overwrites the target chosen by the base reset, so effectId alone decides which child
      // execute uses.
      this.target = findChildById(actor, this.effectId);
   }

   @Override
   public final int execute(SpriteActor actor) {
      switch (this.mode) {
         case 0:
         case 1:
         case 2:
         case 8: {
            SpriteActor me = this.target != null ? actor.getReplaceActor(this.target) : actor;
            GameBridge.getInstance().apply(me, this.mode, this.strength);
            break;
         }
         case 3:
         case 4:
            GameBridge.getInstance().apply(null, this.mode, this.strength);
      }

      // Always returns 0, whatever the mode.
      return 0;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
