/*
 * Describes a skill: costs, flags, target type, cooldown, duration, a property curve table and
 * three attribute-curve lists for effects, conditions and costs. readFrom reads the
 * ProgressTracker base fields first and then these fields in a fixed order. Each list comes back
 * null when its stored count is zero or less. getId finds the template's position by identity in
 * the game data's item records.
 */
package com.renvovio.brand.Mlql.item;

import com.renvovio.brand.script3.ScriptOps;

import java.io.DataInputStream;

public final class SkillTemplate extends ProgressTracker {
   private int cost;
   private short flags;
   private AttributeCurve[] effects;
   private AttributeCurve[] conditions;
   private AttributeCurve[] costs;
   private int cooldown;
   private byte targetType;
   private int baseCost;
   private int duration;
   private LevelCurveTable propertyTable = new LevelCurveTable(true);

   private final GameData gameData;

   protected SkillTemplate(GameData data) {
      super(data);
      this.gameData = data;
   }

   /**
    * The index of this template in its table (table 7), -1 when it is not listed.
    */
   public final int getId() {
      Deserializable[] table = this.gameData.getItemRecords();
      // A linear scan comparing references, so an equal but distinct object is not found, and the
      // cost grows with the table size.
      for (int i = 0; i < table.length; i++) {
         if (table[i] == this) {
            return i;
         }
      }
      return -1;
   }

   public final int getCost() {
      return this.cost;
   }

   public final int getCooldown() {
      return this.cooldown;
   }

   public final int getDuration() {
      return this.duration;
   }

   public final AttributeCurve[] getEffects() {
      return this.effects;
   }

   public final AttributeCurve[] getConditions() {
      return this.conditions;
   }

   public final AttributeCurve[] getCosts() {
      return this.costs;
   }

   public final byte getTargetType() {
      return this.targetType;
   }

   public final boolean isRepeatable() {
      return ScriptOps.hasFlag(this.flags, 2);
   }

   public final boolean isInstant() {
      // Instant is the negation: a template counts as instant unless hasFlag reports 4.
      return !ScriptOps.hasFlag(this.flags, 4);
   }

   public final int getPropertyValue(int propertyId, int level) {
      return this.propertyTable.getProperty(propertyId, level);
   }

   public final boolean hasProperty(int propertyId) {
      return this.propertyTable.isFlagged(propertyId);
   }

   @Override
   public final Deserializable readFrom(DataInputStream stream) throws Exception {
      super.readFrom(stream);
      // baseCost precedes cost in the stream, so the read order here must stay as written to keep
      // later fields aligned.
      this.baseCost = stream.readInt();
      this.cost = stream.readInt();
      this.flags = stream.readShort();
      this.targetType = stream.readByte();
      this.cooldown = stream.readInt();
      this.duration = stream.readInt();
      this.propertyTable.readFrom(stream);
      this.effects = AttributeCurve.readList(stream);
      this.conditions = AttributeCurve.readList(stream);
      this.costs = AttributeCurve.readList(stream);
      return this;
   }

   @Override
   public final void release() {
      this.propertyTable.release();
      this.propertyTable = null;
      this.effects = null;
      this.conditions = null;
      this.costs = null;
   }
}
