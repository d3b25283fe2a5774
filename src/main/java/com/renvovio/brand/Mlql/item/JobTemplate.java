/*
 * Reads a job record (id, start level, max level and a link index) ahead of the LevelCurveTable
 * data it extends. The link is resolved on demand into the database's quest array.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

public final class JobTemplate extends LevelCurveTable {
   private short startLevel;
   private short maxLevel;
   private byte jobId;
   private short linkIndex;
   private GameData database;

   protected JobTemplate(GameData database) {
      super(false);
      this.database = database;
   }

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      this.jobId = stream.readByte();
      this.startLevel = stream.readShort();
      this.maxLevel = stream.readShort();
      // stored one-based; -1 after the decrement means no link
      this.linkIndex = stream.readShort();
      --this.linkIndex;
      super.readFrom(stream);
      return this;
   }

   public final byte getJobID() {
      return this.jobId;
   }

   public final short getStartLevel() {
      return this.startLevel;
   }

   public final short getMaxLevel() {
      return this.maxLevel;
   }

   public final EffectData getLinkedEntry() {
      // A stored 0 becomes -1 and returns null. A stored 3 becomes index 2 in getQuests, and that
      // element is cast to EffectData.
      return this.linkIndex == -1 ? null : (EffectData)this.database.getQuests()[this.linkIndex];
   }

   @Override
   public final void release() {
      super.release();
   }
}
