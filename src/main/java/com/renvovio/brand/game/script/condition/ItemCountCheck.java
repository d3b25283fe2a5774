/*
 * Script condition on an item chosen by slot from the goods data. It first asks the active
 * ProgressTracker whether it can hold the item and only then compares the item's count.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.item.UsableItem;
import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class ItemCountCheck extends ScriptCondition {
   private short slot;
   private byte min;
   private short max;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // Layout: short slot, byte min, short max, five bytes in all.
      this.slot = stream.readShort();
      this.min = stream.readByte();
      this.max = stream.readShort();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      // The tracker is the world's active object. It is not taken from the context, which this
      // condition never reads.
      ProgressTracker state = ObjectWorld.getActiveObject();
      UsableItem item = (UsableItem) this.gameDataAddin.getGoodsDatas()[this.slot];
      // When canHoldGoods is false the result is false without reading the count.
      if (state.canHoldGoods(item)) {
         int count = item.getCount();
         // Compare.test receives count, min and max in that order.
         return Compare.test(count, this.min, this.max);
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
