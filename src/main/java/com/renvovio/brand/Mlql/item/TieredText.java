/*
 * Reads a text id and a byte-counted list of int ids. The tier is not read: it starts at zero and
 * changes only through setTier, which truncates the value to a byte. getText2 resolves the text id
 * through GameBridge at each call.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.brand.famg.GameBridge;

import java.io.DataInputStream;

public final class TieredText implements Deserializable {
   private int[] ids;
   private byte tier;
   private int textId;

   protected TieredText() {
   }

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      this.textId = stream.readInt();
      byte count = stream.readByte();
      this.ids = new int[count];

      for(int i = 0; i < count; ++i) {
         this.ids[i] = stream.readInt();
      }

      return this;
   }

   public final String getText2() {
      return GameBridge.getInstance().getText(this.textId);
   }

   public final int[] getIds() {
      return this.ids;
   }

   public final byte getTier() {
      return this.tier;
   }

   public final void setTier(int tier) {
      this.tier = (byte)tier;
   }

   @Override
   public final void release() {
      this.ids = null;
   }
}
