/*
 * Holds a fixed table of eight slots, each an IndexEntry with two pairs of shorts, all read in one
 * pass. readFrom fills every slot in the order entry, two range shorts, two bound shorts. The
 * getters return the stored objects and arrays by slot, 0 to 7. release calls release on each
 * entry and nulls all arrays, so readFrom must have run first.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

public final class EffectTable implements Deserializable {
   private GameData database;
   private IndexEntry[] entries;
   private short[][] ranges;
   private short[][] bounds;

   protected EffectTable(GameData database) {
      this.database = database;
      this.entries = new IndexEntry[8];
      this.ranges = new short[8][2];
      this.bounds = new short[8][2];
   }

   public final IndexEntry getEntry(int index) {
      return this.entries[index];
   }

   public final short[] getRanges(int index) {
      return this.ranges[index];
   }

   public final short[] getBounds(int index) {
      return this.bounds[index];
   }

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      for(int i = 0; i < this.entries.length; ++i) {
         this.entries[i] = new IndexEntry();
         this.entries[i].readFrom(stream);
         this.ranges[i][0] = stream.readShort();
         this.ranges[i][1] = stream.readShort();
         this.bounds[i][0] = stream.readShort();
         this.bounds[i][1] = stream.readShort();
      }

      return this;
   }

   @Override
   public final void release() {
      this.database = null;

      // Loops to a literal 8, which matches the array sizes set in the constructor.
      for(int i = 0; i < 8; ++i) {
         this.entries[i].release();
         this.entries[i] = null;
         this.ranges[i] = null;
         this.bounds[i] = null;
      }

      this.entries = null;
      this.ranges = null;
      this.bounds = null;
   }
}
