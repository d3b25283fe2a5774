/*
 * Script condition that compares one element of an actor's properties array against a constant,
 * with the actor chosen by slot. evaluate depends on the fields that read fills.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class ArrayIndexCheck extends ScriptCondition {
   private short slot;
   private byte index;
   private byte op;
   private int value;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      this.slot = stream.readShort();
      // The index is a single signed byte, so only 0 to 127 can address the array and a negative
      // value throws on access.
      this.index = stream.readByte();
      this.op = stream.readByte();
      this.value = stream.readInt();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      SpriteActor actor = (SpriteActor) context;
      // The actor is looked up in the world of the evaluating actor, and its properties entry is
      // passed to Compare.test with the stored operator.
      SpriteActor target = this.getActor(actor.getWorld(), this.slot);
      return Compare.test(target.properties[this.index], this.op, this.value);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
