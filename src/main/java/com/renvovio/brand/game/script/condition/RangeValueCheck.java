/*
 * Script condition that compares a value of an actor chosen by slot against a short constant. The
 * index picks either a baseInfo element or a stat value.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class RangeValueCheck extends ScriptCondition {
   private short slot;
   private byte index;
   private byte op;
   private short value;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // Layout: short slot, byte index, byte operator, short value, six bytes in all.
      this.slot = stream.readShort();
      this.index = stream.readByte();
      this.op = stream.readByte();
      this.value = stream.readShort();
   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      SpriteActor actor = (SpriteActor) context;
      ObjectWorld world = actor.getWorld();
      SpriteActor target = this.getActor(world, this.slot);
      // Indices below 17 read baseInfo directly, and larger ones go through getStatValue(0,
      // index). For example, index 5 reads baseInfo[5] and index 20 calls getStatValue(0, 20). A
      // negative index takes the first branch and throws on the array access.
      return this.index < 17 ? Compare.test(target.baseInfo[this.index], this.op, this.value)
            : Compare.test(target.getStatValue(0, this.index), this.op, this.value);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
