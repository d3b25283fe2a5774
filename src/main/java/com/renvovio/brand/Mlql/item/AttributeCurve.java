/*
 * Reads one attribute's level curve from a binary stream and clamps its evaluated value. read
 * takes, in order, a short attribute id, a byte scale, six floats and a boolean. readList reads a
 * short count and then that many records. evaluate clamps the LevelCurveTable.evaluate result
 * between the fifth and sixth curve floats.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public final class AttributeCurve implements Executable {
   public byte scale;
   public boolean percent;
   public short attributeId;
   private float[] curve;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      this.attributeId = stream.readShort();
      this.scale = stream.readByte();
      this.curve = new float[6];

      for(int i = 0; i < 6; ++i) {
         this.curve[i] = stream.readFloat();
      }

      this.percent = stream.readBoolean();
   }

   public final int evaluate(int level) {
      int value = LevelCurveTable.evaluate(level, this.curve);
      // Elements 4 and 5 act as lower and upper bounds. For example, a computed 120 with curve[5]
      // = 100 returns 100. The bounds are cast to int, so their fractions are dropped.
      if (value < this.curve[4]) {
         value = (int)this.curve[4];
      } else if (value > this.curve[5]) {
         value = (int)this.curve[5];
      }

      return value;
   }

   public static AttributeCurve[] readList(DataInputStream stream) throws Exception {
      AttributeCurve[] result = null;
      // A count of zero or less returns null rather than an empty array, so callers must check for
      // null.
      short count = stream.readShort();
      if (count > 0) {
         result = new AttributeCurve[count];

         for(int i = 0; i < count; ++i) {
            result[i] = new AttributeCurve();
            result[i].read(stream);
         }
      }

      return result;
   }
}
