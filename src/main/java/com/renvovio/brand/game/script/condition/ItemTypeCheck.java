/*
 * Script condition that is true when the tier of an entry in the animation data, chosen by slot,
 * equals a byte read from the stream.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.item.TieredText;
import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;

import java.io.DataInputStream;

public class ItemTypeCheck extends ScriptCondition {
   private short slot;
   private byte type;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      this.slot = stream.readShort();
      this.type = stream.readByte();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      // The entry must be a TieredText, or the cast throws. The signed type byte is widened before
      // the equality test.
      return ((TieredText) this.gameDataAddin.getAnimations2()[this.slot]).getTier() == this.type;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
