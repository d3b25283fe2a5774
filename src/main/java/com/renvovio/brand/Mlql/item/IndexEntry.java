/*
 * Reads one short and keeps it one lower, so a stored 1 becomes index 0 and a stored 0 becomes -1.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

public final class IndexEntry implements Deserializable {
   private short index;

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      // stored one-based
      this.index = (short)(stream.readShort() - 1);
      return this;
   }

   public final short getIndex() {
      return this.index;
   }

   @Override
   public final void release() {
   }
}
