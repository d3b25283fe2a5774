/*
 * Reads a fixed binary record of two targets, an operation and a condition, then on each run
 * evaluates a value from the condition actor, scales it with Compare.diff and applies it through
 * ScriptOps.applyOperation. reset must run before execute so both targets are resolved; when
 * either resolves to a NoOpEffect, execute pairs the frame's items by position.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.util.Compare;
import java.io.DataInputStream;
import java.util.List;

public class BranchingEffect extends Action {

   private SpriteActor primaryTarget;
   private short primaryIndex;
   private byte actionType;
   private short subType;
   private byte extra;
   private SpriteActor secondaryTarget;
   private short secondaryIndex;
   private byte conditionIndex;
   private short filterFlags;
   private byte scaleType;
   private int amount;
   
   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      // Fields are read in this exact order and width (short, byte, short, byte, short, byte,
      // short, byte, int), so reordering or changing a type misreads every later field.
      this.primaryIndex = stream.readShort();
      this.actionType = stream.readByte();
      this.subType = stream.readShort();
      this.extra = stream.readByte();
      this.secondaryIndex = stream.readShort();
      this.conditionIndex = stream.readByte();
      this.filterFlags = stream.readShort();
      this.scaleType = stream.readByte();
      this.amount = stream.readInt();
   }

   @Override
   public final void reset(SpriteActor animation) {
      super.reset(animation);
      // actionType also serves as the lookup kind for the primary target, and conditionIndex for
      // the secondary one; a null result makes execute use the frame itself.
      this.primaryTarget = findChild(animation, this.primaryIndex, this.actionType);
      this.secondaryTarget = findChild(animation, this.secondaryIndex, this.conditionIndex);
   }

   @Override
   public final int execute(SpriteActor frame)
   {
      SpriteActor actor = this.primaryTarget == null ? frame : frame.getReplaceActor(this.primaryTarget);
      SpriteActor effect = this.secondaryTarget == null ? frame : frame.getReplaceActor(this.secondaryTarget);
      List<SpriteActor> iterationItems = null;

      if(actor instanceof NoOpEffect) {
         iterationItems = frame.getItems();
      }

      List<SpriteActor> innerItems = null;
      if(effect instanceof NoOpEffect) {
            innerItems = frame.getItems();
      }

      // With neither side a NoOpEffect one call is made; otherwise the loop runs frame.itemCount()
      // times and a non-group side stays fixed, e.g. a group actor with three items and a plain
      // effect gives applyTo(item0, effect), applyTo(item1, effect), applyTo(item2, effect).
      if(iterationItems == null && innerItems == null) {
            this.applyTo(actor, effect);
      } else {
         int count = frame.itemCount();
         for(int i = 0; i < count; ++i) {
            SpriteActor gens = iterationItems != null ? iterationItems.get(i) : actor;
            SpriteActor condition = innerItems != null ? innerItems.get(i) : effect;
            this.applyTo(gens, condition);
         }
      }

      return 0;
   }

   private void applyTo(SpriteActor gens, SpriteActor condition) {
   int conditionValue = this.evaluateValue(condition, this.conditionIndex, this.filterFlags);
   if (conditionValue == Integer.MIN_VALUE) {
      // No valid condition; skip this iteration
      return;
   }

   int scaledValue = Compare.diff(conditionValue, this.scaleType, this.amount);

   // Types 3 and 4 are applied with a null actor, so the resolved actor only matters for other
   // types.
   if(this.actionType != 3 && this.actionType != 4) {
      ScriptOps.applyOperation(gens, this.actionType, this.subType, scaledValue, this.extra);
   } else {
      ScriptOps.applyOperation((SpriteActor)null, this.actionType, this.subType, scaledValue, this.extra);
   }
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
