/*
 * Reads one string with DataInputStream.readUTF, a two-byte length followed by modified UTF-8, and
 * keeps it until release sets it to null.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

public final class TextEntry implements Deserializable {
   private String text;

   protected TextEntry() {
   }

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      this.text = stream.readUTF();
      return this;
   }

   public final String getText() {
      return this.text;
   }

   @Override
   public final void release() {
      this.text = null;
   }
}
