/*
 * Holds one game variable that is either a single int (types 0 to 2) or an int array (types 3 and
 * above), plus static tallies over two groups of types. readFrom reads the definition: the type
 * byte and, for array types, the array length. read and write then load and save the current
 * contents. Each accessor checks the type and throws a RuntimeException when the scalar form is
 * used on an array variable or the reverse.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.core.io.Executable;
import com.renvovio.core.io.Typed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SystemVariable implements Executable, Typed, Deserializable {
   /**
    * The counters grow with every readFrom, types 1 and 4 for the first and types 0 and 3 for the
    * second. Nothing here resets them, so they count every instance loaded since the class loaded.
    */
   private static int firstKindCount = 0;
   private static int secondKindCount = 0;
   private int[] values;
   private byte type;
   private int value;

   public static int getFirstKindCount() {
      return firstKindCount;
   }

   public static int getSecondKindCount() {
      return secondKindCount;
   }

   protected SystemVariable() {
   }

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      this.type = stream.readByte();
      switch(this.type) {
      case 0:
         ++secondKindCount;
         break;
      case 1:
         ++firstKindCount;
         break;
      // Type 2, and any value not listed, counts toward neither tally.
      case 2:
      default:
         break;
      case 3:
         ++secondKindCount;
         break;
      case 4:
         ++firstKindCount;
      }

      // types 3 and above hold an array of values
      if (this.type >= 3) {
         // Only the length is read here; the element values arrive later through read.
         int length = stream.readShort();
         this.values = new int[length];
      }

      return this;
   }

   public final byte getType() {
      return this.type;
   }

   /**
    * Zeroes the scalar, or every array element, without changing the array length.
    */
   public final void reset() {
      if (this.type <= 2) {
         this.value = 0;
      } else {
         for(int i = 0; i < this.values.length; ++i) {
            this.values[i] = 0;
         }
      }

   }

   public final int getValue() {
      if (this.type > 2) {
         throw new RuntimeException("getValue()不能获取数组数据");
      } else {
         return this.value;
      }
   }

   /**
    * Indexes the array directly, so id must lie within the length set by readFrom.
    */
   public final int getValue(int id) {
      if (this.type < 3) {
         throw new RuntimeException("getValue(id)不能获取单个系统变量数据");
      } else {
         return this.values[id];
      }
   }

   public final int[] getValues() {
      if (this.type < 3) {
         throw new RuntimeException("getValues()不能获取单个系统变量数据");
      } else {
         return this.values;
      }
   }

   public final void setValue(int value) {
      if (this.type > 2) {
         throw new RuntimeException("setValue(value)不能设置数组数据");
      } else {
         this.value = value;
      }
   }

   public final void setValue(int id, int value) {
      if (this.type < 3) {
         throw new RuntimeException("setValue(id,value)不能设置单个系统变量数据");
      } else {
         this.values[id] = value;
      }
   }

   public final void addValue(int amount) {
      if (this.type > 2) {
         throw new RuntimeException("addValue(value)不能设置数组数据");
      } else {
         this.value += amount;
      }
   }

   public final void addValue(int id, int amount) {
      if (this.type < 3) {
         throw new RuntimeException("addValue(id,value)不能设置单个系统变量数据");
      } else {
         this.values[id] += amount;
      }
   }

   @Override
   public final void write(DataOutputStream stream) throws Exception {
      if (this.type <= 2) {
         stream.writeInt(this.value);
      } else {
         // The array is prefixed with its length as a short. read skips extra stored ints beyond
         // this array's length and leaves trailing elements unchanged when the stored list is
         // shorter.
         stream.writeShort(this.values.length);
         int[] array = this.values;
         int length = array.length;

         for(int i = 0; i < length; ++i) {
            int element = array[i];
            stream.writeInt(element);
         }

      }
   }

   @Override
   public final void read(DataInputStream stream) throws Exception {
      if (this.type <= 2) {
         this.value = stream.readInt();
      } else {
         short count = stream.readShort();

         for(int i = 0; i < count; ++i) {
            if (i < this.values.length) {
               this.values[i] = stream.readInt();
            } else {
               stream.readInt();
            }
         }

      }
   }

   @Override
   public final void release() {
      this.values = null;
   }
}
