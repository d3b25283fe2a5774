/*
 * Reads a parts list, a money amount and three reserve integers from a stream, in that order. read
 * expects a short count, then that many PartElement records, then an int, then three ints. The
 * getters hand out the internal arrays, so changes made by callers show up here. dispose requires
 * read to have run, since it walks the parts array, and afterwards the array getters return null.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public final class InventoryData implements Executable, AdContract {
   private PartElement[] parts;
   private int money;
   private int[] reserveValues;

   public InventoryData() {
      this.reserveValues = new int[3];
   }

   @Override
   public final void read(DataInputStream stream) throws Exception {
      short count = stream.readShort();
      this.parts = new PartElement[count];

      int i;
      for(i = 0; i < count; ++i) {
         this.parts[i] = new PartElement();
         this.parts[i].read(stream);
      }

      this.money = stream.readInt();

      for(i = 0; i < this.reserveValues.length; ++i) {
         this.reserveValues[i] = stream.readInt();
      }

   }

   public final int getMoney() {
      return this.money;
   }

   public final int[] getReserveValues() {
      return this.reserveValues;
   }

   public final PartElement[] getPartsElements() {
      return this.parts;
   }

   @Override
   public final void dispose() {
      for(int i = 0; i < this.parts.length; ++i) {
         this.parts[i] = null;
      }

      this.parts = null;
      this.reserveValues = null;
   }
}
