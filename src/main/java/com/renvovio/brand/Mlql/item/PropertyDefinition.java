/*
 * Holds a property's name and description text ids and a type byte read from a stream. It also
 * holds a short value, which readFrom does not read and which is set only through setValue. Both
 * text getters look up the text through GameBridge at each call and pass it through
 * ScriptOps.expandPlayerName.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.script3.ScriptOps;

import java.io.DataInputStream;

public final class PropertyDefinition implements Deserializable {
   private byte type;
   private int descriptionId;
   private int nameId;
   private short value;

   protected PropertyDefinition() {
   }

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      this.nameId = stream.readInt();
      this.type = stream.readByte();
      this.descriptionId = stream.readInt();
      return this;
   }

   public final String getName() {
      return ScriptOps.expandPlayerName(GameBridge.getInstance().getText(this.nameId));
   }

   public final byte getType() {
      return this.type;
   }

   public final String getDescription() {
      return ScriptOps.expandPlayerName(GameBridge.getInstance().getText(this.descriptionId));
   }

   public final short getValue() {
      return this.value;
   }

   public final void setValue(short value) {
      this.value = value;
   }

   @Override
   public final void release() {
   }
}
