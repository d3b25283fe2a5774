/*
 * Script action that updates one system variable of the game data rather than an actor. It reads a
 * slot index, an operation type and two operands. On execute it replaces the variable's value with
 * ScriptOps.evaluateRandomOp applied to the old value and both operands.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.item.Deserializable;
import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;

public class ItemValueAction extends Action implements Executable {
   private short slotIndex;
   private int operand1;
   private int operand2;
   private byte opType;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.slotIndex = stream.readShort();
      this.opType = stream.readByte();
      this.operand1 = stream.readInt();
      this.operand2 = stream.readInt();
   }

   @Override
   public final void reset(SpriteActor actor) {
      super.reset(actor);
   }

   @Override
   public final int execute(SpriteActor actor) {
      Deserializable[] items = this.gameData.getSystemVariables();
      // A null variable array makes the action do nothing; otherwise slotIndex must be in range
      // and that element must be a SystemVariable, since it is cast.
      if(items != null) {
         SystemVariable item = (SystemVariable)items[this.slotIndex];
         int oldValue = item.getValue();
         int newValue = ScriptOps.evaluateRandomOp(this.opType, oldValue, this.operand1, this.operand2);
         item.setValue(newValue);
      }

      // Always returns 0, whether or not a variable was changed.
      return 0;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
