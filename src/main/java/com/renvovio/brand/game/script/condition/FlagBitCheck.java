/*
 * Script condition that tests one flag bit of an actor chosen by slot and returns true when the
 * bit's state matches the expected boolean. Bit numbers are split between two flag sets.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public class FlagBitCheck extends ScriptCondition {
   private short slot;
   private byte bit;
   private boolean expected;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      this.slot = stream.readShort();
      // The bit is a signed byte, and its value selects the flag set in evaluate.
      this.bit = stream.readByte();
      this.expected = stream.readBoolean();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      SpriteActor actor = (SpriteActor) context;
      SpriteActor target = this.getActor(actor.getWorld(), this.slot);
      // bits 0-31 live in the main flags, higher bits in the extra flags
      if (this.bit < 32) {
         // !x != expected is the same as x == expected. The result is true when the flag state
         // matches expected.
         return !target.checkFlag(1 << this.bit) != this.expected;
      } else {
         // Subtraction binds tighter than shift, so this is 1 << (bit - 32). For example, bit 35
         // tests mask 8 in the extra flags.
         return !target.hasExtraFlags(1 << this.bit - 32) != this.expected;
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
