/*
 * Script condition that compares two values, each resolved by getValue2 from a slot, index and arg
 * triple in the evaluating actor's world, using one operator read between them.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class PairValueCheck extends ScriptCondition {
   private short slot;
   private byte index;
   private short arg;
   private byte op;
   private short slot2;
   private byte index2;
   private short arg2;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // Layout: triple one (short, byte, short), byte operator, triple two (short, byte, short).
      // That is eleven bytes in all, and the order must match evaluate's use.
      this.slot = stream.readShort();
      this.index = stream.readByte();
      this.arg = stream.readShort();
      this.op = stream.readByte();
      this.slot2 = stream.readShort();
      this.index2 = stream.readByte();
      this.arg2 = stream.readShort();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      SpriteActor actor = (SpriteActor) context;
      ObjectWorld world = actor.getWorld();
      // The first triple gives the left operand and the second gives the right. Swapping them
      // changes the result of any ordered operator.
      int first = this.getValue2(world, this.slot, this.index, this.arg);
      int second = this.getValue2(world, this.slot2, this.index2, this.arg2);
      // Both operands are resolved before the comparison, so an error in either lookup throws
      // instead of yielding false.
      return Compare.test(first, this.op, second);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
