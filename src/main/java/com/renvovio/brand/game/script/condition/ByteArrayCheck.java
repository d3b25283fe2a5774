/*
 * Script condition that is true when element 9 of the baseInfo array of an actor chosen by slot
 * equals a value read from the stream. The stream also carries one byte that is read and
 * discarded.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public class ByteArrayCheck extends ScriptCondition {
   private short slot;
   private short index;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      this.slot = stream.readShort();
      this.index = stream.readShort();
      // Read only so that the stream stays aligned for the data that follows this condition.
      stream.readByte();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      SpriteActor actor = (SpriteActor) context;
      SpriteActor target = this.getActor(actor.getWorld(), this.slot);
      // The short is widened and compared with plain equality. No operator is applied.
      return target.baseInfo[9] == this.index;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
