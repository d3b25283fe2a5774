/*
 * Script condition that asks KeyManager whether a condition over two byte bounds and an inclusive
 * flag holds. It does not use the context.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.input.KeyManager;

import java.io.DataInputStream;

public class ByteRangeCheck extends ScriptCondition {
   private byte min;
   private byte max;
   private boolean inclusive;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // Layout: byte min, byte max, boolean inclusive, three bytes in all.
      this.min = stream.readByte();
      this.max = stream.readByte();
      this.inclusive = stream.readBoolean();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      // The arguments are passed as max, min, inclusive, in that order.
      return KeyManager.evaluateCondition(this.max, this.min, this.inclusive);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
