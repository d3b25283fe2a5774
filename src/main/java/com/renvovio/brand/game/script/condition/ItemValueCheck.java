/*
 * Script condition that reads a value from a task entry chosen by slot and tests it with
 * Compare.test against two bytes read from the stream.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.item.PropertyDefinition;
import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class ItemValueCheck extends ScriptCondition {
   private short slot;
   private byte min;
   private byte max;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // Layout: short slot, then two signed bytes, four bytes in all.
      this.slot = stream.readShort();
      this.min = stream.readByte();
      this.max = stream.readByte();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      // The entry comes from the inherited gameDataAddin's task array and must be a
      // PropertyDefinition.
      PropertyDefinition definition = (PropertyDefinition) this.gameDataAddin.getTasks()[this.slot];
      int value = definition.getValue();
      // Compare.test receives the value, min and max in that order.
      return Compare.test(value, this.min, this.max);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
