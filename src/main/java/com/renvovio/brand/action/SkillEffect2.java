/*
 * Reads a variable-length binary record for a skill-driven effect and runs it against a target
 * actor or each item of a NoOpEffect group. For subTypes 0, 1, 4 and 5, computeValue builds a
 * value through the shared skillRunner and, when flag 2 is set, applyToIndex applies it via
 * ScriptOps.applyOperation. Other subTypes walk skillRunner's current nodes in applyToTargets,
 * where only 2 and 3 act. reset must run before execute so target and secondaryTarget are resolved
 * from their indices.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.item.Deserializable;
import com.renvovio.brand.Mlql.item.ItemTemplate;
import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.sprite.Animation;
import com.renvovio.brand.sprite.StoryboardSprite;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkillEffect2 extends Action implements Executable {

   private short targetIndex;
   private byte countType;
   private short dataIndex;
   private byte subType;
   private byte mode;
   private short sourceIndex;
   private short valueIndex;
   private short conditionIndex;
   private short flags;
   private short stateMask;
   private int amount;
   /**
    * Chooses where computeValue's twelve flag booleans come from: the target's attack value when
    * true, the higher bits of flags when false.
    */
   private boolean useRawFlags = false;
   private SpriteActor secondaryTarget;
   private short secondaryTargetIndex;
   private byte effectType;
   private short effectIndex;
   private byte effectExtra;
   private short skillId;
   private short skillSlot;
   private byte skillMode;
   private short attackerIndex;
   private short customIndexA;
   private short customIndexB;
   /**
    * Fetched from GameBridge once when the instance is created; computeValue and applyToTargets
    * both use this same runner.
    */
   private Animation skillRunner = (Animation)GameBridge.getInstance().getAddin(9);

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      // The layout is fixed up to effectExtra; after it a short is present only when flags has bit
      // 8, two shorts only for subType 1 or 5, then skillMode, skillSlot and attackerIndex always
      // follow, so a wrong flag or subType shifts every later read.
      this.targetIndex = stream.readShort();
      this.countType = stream.readByte();
      this.dataIndex = stream.readShort();
      this.subType = stream.readByte();
      this.mode = stream.readByte();
      this.sourceIndex = stream.readShort();
      this.valueIndex = stream.readShort();
      this.conditionIndex = stream.readShort();
      this.flags = stream.readShort();
      this.stateMask = stream.readShort();
      this.amount = stream.readInt();
      this.useRawFlags = stream.readBoolean();
      this.secondaryTargetIndex = stream.readShort();
      this.effectType = stream.readByte();
      this.effectIndex = stream.readShort();
      this.effectExtra = stream.readByte();
      if(ScriptOps.hasFlag(this.flags, 8)) {
         short index = stream.readShort();
         // The short indexes the system variable table and its value at read time, truncated to
         // short, becomes skillId; gameData must already be set here. Without the flag skillId is
         // -1.
         SystemVariable var = (SystemVariable)this.gameData.getSystemVariables()[index];
		this.skillId = (short)var.getValue();
      } else {
         this.skillId = -1;
      }

      if(this.subType == 1 || this.subType == 5) {
         this.customIndexA = stream.readShort();
         this.customIndexB = stream.readShort();
      }

      this.skillMode = stream.readByte();
      this.skillSlot = stream.readShort();
      this.attackerIndex = stream.readShort();
   }

   @Override
   public final void reset(SpriteActor animation) {
      super.reset(animation);
      this.target = findChildById(animation, this.targetIndex);
      this.secondaryTarget = findChildById(animation, this.secondaryTargetIndex);
   }

   @Override
   public final int execute(SpriteActor frame)
   {
      SpriteActor target = this.target == null ? frame : frame.getReplaceActor(this.target);
      // A NoOpEffect target is treated as a group: each item is processed with the group as frame;
      // any other actor serves as both frame and target. The result is always 0.
      if(target instanceof NoOpEffect) {
         List<SpriteActor> gens = target.getItems();
         int count = target.itemCount();
         for(int i = 0; i < count; ++i) {
            this.applyTo(target, gens.get(i));
         }
      } else {
         this.applyTo(target, target);
      }

      return 0;
   }

   private void applyTo(SpriteActor frame, SpriteActor target) {
      switch(this.subType) {
      case 0:
      case 1:
      case 4:
      case 5:
         int customA;
         int customB;
         // Only subTypes 1 and 5 read custom data; the others pass Integer.MIN_VALUE for both, and
         // a conditionIndex of -1 leaves condition null.
         if(this.subType == 1 || this.subType == 5) {
            customA = target.getCustomData(this.customIndexA);
            customB = target.getCustomData(this.customIndexB);
         } else {
            customB = Integer.MIN_VALUE;
            customA = Integer.MIN_VALUE;
         }

         SpriteActor condition = null;
         if(this.conditionIndex != -1) {
            condition = findChildById(target, this.conditionIndex);
         }

         // A NoOpEffect condition is expanded into frame's items, one applyEffect call per item,
         // each passed as the condition.
         if(condition != null && condition instanceof NoOpEffect) {
            List<SpriteActor> gens = frame.getItems();
            int count = frame.itemCount();
            for(int i = 0; i < count; ++i) {
               this.applyEffect(frame, target, gens.get(i), customA, customB);
            }
         } else {
            this.applyEffect(frame, target, condition, customA, customB);
         }
         break;
      default:
         this.applyToTargets(frame, target, this.subType);
      }

   }

   private void applyEffect(SpriteActor frame, SpriteActor target, SpriteActor condition, int customA, int customB) {
      int value = this.computeValue(target, condition, customA, customB);
      // Without flag 2 the computed value is not applied anywhere, although computeValue has still
      // been called.
      if(ScriptOps.hasFlag(this.flags, 2)) {
         // secondaryTarget is swapped through target.getReplaceActor, falling back to target
         // itself when unset; a NoOpEffect result fans out over frame's items.
         SpriteActor secondary = this.secondaryTarget != null ? target.getReplaceActor(this.secondaryTarget) : target;
         if(secondary != null && secondary instanceof NoOpEffect) {
            List<SpriteActor> gens = frame.getItems();
            int count = frame.itemCount();
            for(int i = 0; i < count; ++i) {
               this.applyToIndex(gens.get(i), value);
            }
         } else {
            this.applyToIndex(secondary, value);
         }
      }

   }

   private void applyToIndex(SpriteActor frame, int value) {
      ScriptOps.applyOperation(frame, this.effectType, this.effectIndex, value, this.effectExtra);
   }

   private int computeValue(SpriteActor effect, SpriteActor cond, int customA, int customB) {
      // -32768 is Short.MIN_VALUE, the value atkData keeps unless subType is 4 or 5.
      short atkData = -32768;
      switch(this.subType) {
      case 4:
      case 5:
         // These modes read the attack data, then continue like all others
         atkData = (short)effect.customData[this.dataIndex];
      default:
         short flags = effect.getAttackValue();
         boolean bool1, bool2, bool3, bool4, bool5, bool6, bool7, bool8, bool9, bool10, bool11, bool12;
         // Both branches fill the same twelve booleans in the same argument order: raw mode maps
         // bit 1, bit 4096, then bits 2 to 2048 skipping 512 of the attack value; the default maps
         // bit 16, bit 32768, then bits 32 to 16384 of this.flags, e.g. bool3 is attack bit 2 or
         // flag bit 32.
         if(this.useRawFlags) {
            bool1 = ScriptOps.hasFlag(flags, 1);
            bool2 = ScriptOps.hasFlag(flags, 4096);
            bool3 = ScriptOps.hasFlag(flags, 2);
            bool4 = ScriptOps.hasFlag(flags, 4);
            bool5 = ScriptOps.hasFlag(flags, 8);
            bool6 = ScriptOps.hasFlag(flags, 16);
            bool7 = ScriptOps.hasFlag(flags, 32);
            bool8 = ScriptOps.hasFlag(flags, 64);
            bool9 = ScriptOps.hasFlag(flags, 128);
            bool10 = ScriptOps.hasFlag(flags, 256);
            bool11 = ScriptOps.hasFlag(flags, 1024);
            bool12 = ScriptOps.hasFlag(flags, 2048);
         } else {
            bool1 = ScriptOps.hasFlag(this.flags, 16);
            bool2 = ScriptOps.hasFlag(this.flags, 32768);
            bool3 = ScriptOps.hasFlag(this.flags, 32);
            bool4 = ScriptOps.hasFlag(this.flags, 64);
            bool5 = ScriptOps.hasFlag(this.flags, 128);
            bool6 = ScriptOps.hasFlag(this.flags, 256);
            bool7 = ScriptOps.hasFlag(this.flags, 512);
            bool8 = ScriptOps.hasFlag(this.flags, 1024);
            bool9 = ScriptOps.hasFlag(this.flags, 2048);
            bool10 = ScriptOps.hasFlag(this.flags, 4096);
            bool11 = ScriptOps.hasFlag(this.flags, 8192);
            bool12 = ScriptOps.hasFlag(this.flags, 16384);
         }

         // Only bits 1 and 4 of stateMask are read, passed on as useMultiplier and animateFlag.
         boolean useMultiplier = ScriptOps.hasFlag(this.stateMask, 1);
         boolean animateFlag = ScriptOps.hasFlag(this.stateMask, 4);
         ItemTemplate skill = this.findSkill(effect);

         // Mode 0 passes sourceIndex and valueIndex as literal numbers, mode 1 uses them as
         // indices into the target's customData, and any other mode returns 0 without calling
         // skillRunner; bits 1 and 4 of this.flags are passed directly, and the attacker argument
         // is read from customData only when a skill was found, else 0.
         switch(this.mode) {
         case 0:
            return this.skillRunner.createNodes(this.sourceIndex, this.valueIndex, customA, customB, effect, cond, this.countType, atkData, this.skillId, ScriptOps.hasFlag(this.flags, 1), ScriptOps.hasFlag(this.flags, 4), bool1, bool2, bool3, bool4, bool5, bool6, bool7, bool8, bool9, bool10, bool11, bool12, false, useMultiplier, this.amount, skill, skill != null ? (short)effect.customData[this.attackerIndex] : 0, animateFlag);
         case 1:
            return this.skillRunner.createNodes(effect.customData[this.sourceIndex], effect.customData[this.valueIndex], customA, customB, effect, cond, this.countType, atkData, this.skillId, ScriptOps.hasFlag(this.flags, 1), ScriptOps.hasFlag(this.flags, 4), bool1, bool2, bool3, bool4, bool5, bool6, bool7, bool8, bool9, bool10, bool11, bool12, false, useMultiplier, this.amount, skill, skill != null ? (short)effect.customData[this.attackerIndex] : 0, animateFlag);
         default:
            return 0;
         }
      }
   }

   private void applyToTargets(SpriteActor effect, SpriteActor target, byte op) {
      SpriteActor condition = null;
      if(this.conditionIndex != -1) {
         condition = findChildById(target, this.conditionIndex);
      }

      // The outer loop runs once and returns when the iterator is exhausted. It walks a copy of the
      // nodes, so the nodes that computeValue starts are left for the next tick.
      Iterator<StoryboardSprite> iterator = new ArrayList<StoryboardSprite>(this.skillRunner.getNodes()).iterator();
      while(true) {
         while(iterator.hasNext()) {
            StoryboardSprite node = iterator.next();
            // Only nodes whose stopPrimaryTimer returns true are considered; op 2 handles those
            // whose animation removeItem reports true for, op 3 those it reports false for, and
            // both deactivate the node before computeValue.
            if(node.stopPrimaryTimer()) {
               SpriteActor anim = node.getAnimation();
               switch(op) {
               case 2:
                  if(target.removeItem(anim)) {
                     node.setActive(false);
                     if(condition != null && condition instanceof NoOpEffect) {
                        List<SpriteActor> gens = effect.getItems();
                        int count = effect.itemCount();
                        for(int i = 0; i < count; ++i) {
                           // The value computeValue returns is discarded here; the node's base
                           // coordinates take the place of the two custom values.
                           this.computeValue(anim, gens.get(i), node.getBaseX(), node.getBaseY());
                        }
                     } else {
                        this.computeValue(anim, condition, node.getBaseX(), node.getBaseY());
                     }
                  }
                  break;
               case 3:
                  if(!target.removeItem(anim)) {
                     node.setActive(false);
                     if(condition != null && condition instanceof NoOpEffect) {
                        List<SpriteActor> gens = effect.getItems();
                        int count = effect.itemCount();
                        for(int i = 0; i < count; ++i) {
                           this.computeValue(anim, gens.get(i), node.getBaseX(), node.getBaseY());
                        }
                     } else {
                        this.computeValue(anim, condition, node.getBaseX(), node.getBaseY());
                     }
                  }
                  break;
               }
            }
         }

         return;
      }
   }

   private ItemTemplate findSkill(SpriteActor frame) {
       Deserializable[] skills = this.gameData.getSkillDatas();
       ItemTemplate result = null;

       // skillMode 0 treats skillSlot as a 1-based constant where 0 means no skill, e.g. slot 3
       // reads skills[2]; any other mode reads the index from customData[skillSlot] and yields
       // null when it is out of range.
       if (this.skillMode == 0) {
           if (this.skillSlot != 0) {
               result = (ItemTemplate)skills[this.skillSlot - 1];
           }
       } else {
           int index = frame.customData[this.skillSlot];
           if (index >= 0 && index < skills.length) {
               result = (ItemTemplate)skills[index];
           }
       }

       return result;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
