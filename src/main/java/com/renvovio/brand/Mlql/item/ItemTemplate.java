/*
 * Describes an item type: text ids, sort order, quality, flags, category, price, required level, a
 * property curve table and an optional list of attribute curves. readFrom reads the
 * ProgressTracker base fields first and then this record's fields in a fixed order, which must
 * match the stored layout. Names and descriptions are resolved at each call through GameBridge
 * text lookup. Property queries go to the LevelCurveTable, which is filled in place during
 * readFrom.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.script3.ScriptOps;

import java.io.DataInputStream;

public final class ItemTemplate extends ProgressTracker {
   private int nameId;
   private int requiredLevel;
   private AttributeCurve[] attributes;
   private byte category;
   private short quality;
   private short flags;
   private int briefDescriptionId;
   private int price;
   private int orderId;
   private int detailDescriptionId;
   private LevelCurveTable propertyTable = new LevelCurveTable(true);

   protected ItemTemplate(GameData data) {
      super(data);
   }

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      super.readFrom(stream);
      this.nameId = stream.readInt();
      this.orderId = stream.readInt();
      this.quality = stream.readShort();
      this.flags = stream.readShort();
      this.category = stream.readByte();
      this.price = stream.readInt();
      this.requiredLevel = stream.readInt();
      this.briefDescriptionId = stream.readInt();
      this.detailDescriptionId = stream.readInt();
      this.propertyTable.readFrom(stream);
      // This is null when the stored count is zero or less.
      this.attributes = AttributeCurve.readList(stream);
      return this;
   }

   public final int getOrderId() {
      return this.orderId;
   }

   public final AttributeCurve[] getAttributes() {
      return this.attributes;
   }

   public final int getPrice() {
      return this.price;
   }

   public final int getRequiredLevel() {
      return this.requiredLevel;
   }

   public final short getQuality() {
      return this.quality;
   }

   public final byte getCategory() {
      return this.category;
   }

   public final boolean isTradable() {
      // Tradability is the ScriptOps.hasFlag result for 2 against the stored flags short.
      return ScriptOps.hasFlag(this.flags, 2);
   }

   public final int getProperty(int propertyId, int level) {
      return this.propertyTable.getProperty(propertyId, level);
   }

   public final boolean hasProperty(int propertyId) {
      return this.propertyTable.isFlagged(propertyId);
   }

   public final String getName() {
      return GameBridge.getInstance().getText(this.nameId);
   }

   public final String getBriefDescription() {
      return GameBridge.getInstance().getText(this.briefDescriptionId);
   }

   public final String getDetailedDescription() {
      return GameBridge.getInstance().getText(this.detailDescriptionId);
   }

   @Override
   public final void release() {
      // After release the property getters cannot be used, since the table reference is null.
      this.propertyTable.release();
      this.propertyTable = null;
      this.attributes = null;
   }
}
