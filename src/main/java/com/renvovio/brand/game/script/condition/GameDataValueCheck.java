package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Script condition that compares a system variable, chosen by slot, against a constant with an
 * operator read from the stream.
 */
public class GameDataValueCheck extends ScriptCondition {
   private short slot;
   private byte op;
   private int value;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // Layout: short slot, byte operator, int value, seven bytes in all.
      this.slot = stream.readShort();
      this.op = stream.readByte();
      this.value = stream.readInt();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      // The variable table comes from GameBridge.getInstance().getGameDataAddin(), not
      // this.gameDataAddin, and the slot entry must be a SystemVariable.
      SystemVariable variable = (SystemVariable) GameBridge.getInstance().getGameDataAddin()
            .getSystemVariables()[this.slot];
      // A slot outside the variable array throws ArrayIndexOutOfBoundsException, and an entry of
      // another type throws ClassCastException, both before any comparison.
      return Compare.test(variable.getValue(), this.op, this.value);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
