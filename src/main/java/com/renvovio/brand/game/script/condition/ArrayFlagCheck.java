/*
 * Script condition that compares one element of the unifiedCustomData array of an actor chosen by
 * slot against a constant. The read and evaluate paths match ArrayElementCheck except for the
 * array they index.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class ArrayFlagCheck extends ScriptCondition {
   private short slot;
   private short index;
   private byte op;
   private int value;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // Same nine-byte layout: short slot, short index, byte operator, int value.
      this.slot = stream.readShort();
      this.index = stream.readShort();
      this.op = stream.readByte();
      this.value = stream.readInt();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      SpriteActor actor = (SpriteActor) context;
      // The target comes from the evaluating actor's world. The index is not checked against
      // unifiedCustomData, so out-of-range values throw.
      SpriteActor target = this.getActor(actor.getWorld(), this.slot);
      return Compare.test(target.unifiedCustomData[this.index], this.op, this.value);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
