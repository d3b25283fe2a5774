/*
 * Tracks one item's level, a custom int array and up to 39 property values that follow level
 * curves from its EquipmentData. Level changes go through updateProperties, which adds each
 * curve's difference between the old and new level and caps the result at the sixth curve element.
 * getProperty instead evaluates a fresh curve value clamped to elements 4 and 5. read and write
 * serialize the level, the custom data and then the property data.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.brand.settings.GameSettings;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.core.io.Executable;
import com.renvovio.core.io.Typed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ItemInstance implements Executable, Typed, AdContract {
   private short level;
   private int[] customData;
   private EquipmentData equipment;
   private int[] propertyDatas;

   public ItemInstance(EquipmentData equipment, boolean createProperties) {
      this.equipment = equipment;
      // Without createProperties the property array stays null, and read and write then skip the
      // property block. updateProperties needs reset true to create it.
      if (createProperties) {
         this.propertyDatas = new int[39];
      }

   }

   public final void updateProperties(int newLevel, float[][] curves, boolean reset) {
      short oldLevel = this.level;
      this.level = (short)newLevel;
      if (reset) {
         this.propertyDatas = new int[39];
      }

      // The loop runs over propertyDatas' length, so curves needs at least that many rows. A curve
      // for which hasNonZero is false leaves its value untouched.
      for(int i = 0; i < this.propertyDatas.length; ++i) {
         float[] curve = curves[i];
         if (LevelCurveTable.hasNonZero(curve)) {
            // Without reset, only the change is added: a curve giving 10 at level 3 and 14 at
            // level 4 adds 4. With reset, the full new-level value is added to a fresh zeroed
            // array.
            int delta = LevelCurveTable.evaluate(newLevel, curve) - (reset ? 0 : LevelCurveTable.evaluate(oldLevel, curve));
            int[] datas = this.propertyDatas;
            datas[i] += delta;
            // Only the upper cap in element 5 is applied to the accumulated value here.
            if (this.propertyDatas[i] > curve[5]) {
               this.propertyDatas[i] = (int)curve[5];
            }
         }
      }

   }

   public final int getMinValue(int propertyId) {
      return (int)this.equipment.getPropertyTable()[propertyId][4];
   }

   public final int getMaxValue(int propertyId) {
      return (int)this.equipment.getPropertyTable()[propertyId][5];
   }

   public final int getProperty(int propertyId, int level) {
      int value = LevelCurveTable.evaluate(level, this.equipment.getPropertyTable()[propertyId]);
      value = Math.max(this.getMinValue(propertyId), value);
      value = Math.min(this.getMaxValue(propertyId), value);
      return value;
   }

   /**
    * Goes through updateProperties without reset, so stored values shift by curve deltas rather
    * than being recomputed from scratch.
    */
   public final void setLevel(short level) {
      this.updateProperties(level, this.equipment.getPropertyTable(), false);
   }

   /**
    * The sum is cast to short, so it wraps past 32767.
    */
   public final void addLevel(short amount) {
      this.setLevel((short)(this.level + amount));
   }

   public final short getLevel() {
      return this.level;
   }

   public final void setCustomData(int index, int value) {
      this.customData[index] = value;
   }

   public final int getCustomData(int index) {
      return this.customData[index];
   }

   public final int[] getPropertyDatas() {
      return this.propertyDatas;
   }

   public final EquipmentData getEquipment() {
      return this.equipment;
   }

   public final byte getItemType() {
      return 0;
   }

   @Override
   public final void read(DataInputStream stream) throws Exception {
      this.level = stream.readShort();
      short count = stream.readShort();
      // The array is created only when null, so a later read keeps the first length and skips any
      // extra stored ints.
      if (this.customData == null) {
         this.customData = new int[count];
      }

      int i;
      for(i = 0; i < count; ++i) {
         if (i < this.customData.length) {
            this.customData[i] = stream.readInt();
         } else {
            stream.readInt();
         }
      }

      if (this.propertyDatas != null) {
         // without a stored count, 32 property values are read
         short propertyCount = GameSettings.level > 0 ? stream.readShort() : 32;

         for(i = 0; i < propertyCount; ++i) {
            this.propertyDatas[i] = stream.readInt();
         }

      }
   }

   @Override
   public final void write(DataOutputStream stream) throws Exception {
      stream.writeShort(this.level);
      // write always emits the property count, which read consumes only when GameSettings.level is
      // positive.
      stream.writeShort(this.customData.length);

      int i;
      for(i = 0; i < this.customData.length; ++i) {
         stream.writeInt(this.customData[i]);
      }

      if (this.propertyDatas != null) {
         stream.writeShort(this.propertyDatas.length);

         for(i = 0; i < this.propertyDatas.length; ++i) {
            stream.writeInt(this.propertyDatas[i]);
         }

      }
   }

   /**
    * The copy gets its own arrays but shares the EquipmentData reference. This instance must hold
    * property data, because the copy always allocates 39 slots and copies from this array.
    */
   public final ItemInstance copy() {
      ItemInstance result = new ItemInstance(this.equipment, true);
      result.level = this.level;
      result.customData = new int[this.customData.length];
      System.arraycopy(this.customData, 0, result.customData, 0, this.customData.length);
      System.arraycopy(this.propertyDatas, 0, result.propertyDatas, 0, this.propertyDatas.length);
      return result;
   }

   @Override
   public final void dispose() {
      this.customData = null;
      this.propertyDatas = null;
   }
}
