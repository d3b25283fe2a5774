/*
 * Script condition that reads two actor slots separated by a discarded byte. When evaluated, it
 * resolves both actors in the context's world and returns false.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public class EffectApply extends ScriptCondition {
   private short slot2;
   private short slot;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      this.slot = stream.readShort();
      // The skipped byte sits between the two slots, so the order slot, byte, slot2 must be kept
      // when reading.
      stream.readByte();
      this.slot2 = stream.readShort();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      SpriteActor actor = (SpriteActor) context;
      ObjectWorld world = actor.getWorld();
      SpriteActor first = this.getActor(world, this.slot);
      SpriteActor second = this.getActor(world, this.slot2);
      // The result is false for every input. A failing cast or actor lookup still throws before
      // this point.
      return false;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
