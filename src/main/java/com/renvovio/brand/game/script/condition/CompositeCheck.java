/*
 * Script condition that combines two values with one operator and tests the result against a third
 * value with a second operator. Each value comes from getValue2 on a slot, index and arg triple in
 * the evaluating actor's world. The second and third values can each be an int constant instead,
 * chosen by a flag stored in the stream.
 */
package com.renvovio.brand.game.script.condition;

import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class CompositeCheck extends ScriptCondition {
   private short slot;
   private byte index;
   private short arg;
   private byte op;
   private boolean useSecond;
   private short slot2;
   private byte index2;
   private short arg2;
   private int constant;
   private byte op2;
   private boolean useThird;
   private short slot3;
   private byte index3;
   private short arg3;
   private int constant2;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      // The first operand is always a triple: short slot, byte index, short arg.
      this.slot = stream.readShort();
      this.index = stream.readByte();
      this.arg = stream.readShort();
      this.op = stream.readByte();
      // This flag decides which fields follow. When it is true a five-byte triple follows, and
      // when it is false a four-byte int constant follows. The stream length therefore varies with
      // it.
      this.useSecond = stream.readBoolean();
      if (this.useSecond) {
         this.slot2 = stream.readShort();
         this.index2 = stream.readByte();
         this.arg2 = stream.readShort();
      } else {
         this.constant = stream.readInt();
      }

      // The second operator and flag follow the second operand, and the third operand repeats the
      // same either-or layout. Example: both flags false gives 5 + 1 + 1 + 4 + 1 + 1 + 4 = 17
      // bytes.
      this.op2 = stream.readByte();
      this.useThird = stream.readBoolean();
      if (this.useThird) {
         this.slot3 = stream.readShort();
         this.index3 = stream.readByte();
         this.arg3 = stream.readShort();
      } else {
         this.constant2 = stream.readInt();
      }

   }

   @Override
   public final boolean evaluate(ScriptContext context) {
      SpriteActor actor = (SpriteActor) context;
      ObjectWorld world = actor.getWorld();
      int first = this.getValue2(world, this.slot, this.index, this.arg);
      // Only the fields that match each flag were read. The unused alternative keeps its default
      // of zero and is never consulted.
      int second = this.useSecond ? this.getValue2(world, this.slot2, this.index2, this.arg2) : this.constant;
      int third = this.useThird ? this.getValue2(world, this.slot3, this.index3, this.arg3) : this.constant2;
      // Compare.diff merges first and second with op. The merged int becomes the left side of the
      // final Compare.test, with op2 and the third value.
      int combined = Compare.diff(first, this.op, second);
      return Compare.test(combined, this.op2, third);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
