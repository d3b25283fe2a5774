/*
 * Reads one part record in the order type byte, item id short, count int, and exposes the three
 * values unchanged. InventoryData reads these records as a counted list.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public final class PartElement implements Executable {
   private short itemId;
   private int itemCount;
   private byte itemType;

   @Override
   public final void read(DataInputStream stream) throws Exception {
      this.itemType = stream.readByte();
      this.itemId = stream.readShort();
      this.itemCount = stream.readInt();
   }

   public final byte getItemType() {
      return this.itemType;
   }

   public final short getItemID() {
      return this.itemId;
   }

   public final int getItemCount() {
      return this.itemCount;
   }
}
