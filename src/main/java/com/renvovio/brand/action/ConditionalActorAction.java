/*
 * Candidates pass through two stages on each execute call: a type filter on baseInfo[0], with an
 * extra typeArg test for type 7, and then the conditions combined by matchMode. readFrom must run
 * before reset, because reset walks the conditions that readFrom creates. reset takes the
 * candidate list from the actor's world, resolves the optional override target and lets each
 * condition resolve its references. The scan stops at the first candidate that passes, and execute
 * returns 0 whether or not one is found. Conditions are inner classes that keep their owning
 * action so they can call its lookup and value helpers.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;
import java.util.ArrayList;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.cache.StackingEffect;
import com.renvovio.brand.script.Action;
import com.renvovio.core.io.Executable;
import com.renvovio.core.util.Compare;

/**
 * Picks the first candidate from the actor's world objects that passes the type filter and the
 * conditions. It then registers that candidate as the actor's replacement for the base actor.
 */
public class ConditionalActorAction extends Action implements Executable {
   /**
    * World object list taken in reset; execute walks it in list order, so an earlier object wins
    * over a later one that also passes.
    */
   private ArrayList<SpriteActor> candidates;
   /**
    * 0 requires every condition to pass, 1 requires at least one, and any other value rejects
    * every candidate.
    */
   private byte matchMode;
   /**
    * -1 skips type filtering; otherwise a candidate needs this value in baseInfo[0], and value 7
    * also adds the typeArg test.
    */
   private byte matchType;
   /**
    * Read only when matchType is 7: -2 accepts any candidate, -3 accepts a non-negative
    * clampHealth, and any other value requires clampHealth to equal it.
    */
   private byte typeArg;
   /**
    * When null, execute uses the acting actor itself as the base to be replaced.
    */
   private SpriteActor overrideTarget;
   private short targetId;
   private Condition[] conditions;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.matchType = stream.readByte();
      // The stream carries typeArg only for type 7, so this branch keeps the later fields aligned.
      if(this.matchType == 7) {
         this.typeArg = stream.readByte();
      }

      this.matchMode = stream.readByte();
      short count = stream.readShort();
      this.conditions = new Condition[count];

      for(int i = 0; i < count; ++i) {
         byte type = stream.readByte();
         // A type byte comes before each condition's own fields: 0 creates a CompoundCondition and
         // 1 creates a FlagCondition.
         switch (type) {
            case 0: // compound condition
               this.conditions[i] = new CompoundCondition(this);
               break;
            case 1: // flag condition
               this.conditions[i] = new FlagCondition(this);
               break;
         }

         this.conditions[i].readFrom(stream);
      }

   }

   @Override
   public final void reset(SpriteActor actor) {
      super.reset(actor);
      this.candidates = actor.getWorld().getObjects();
      // Resolved once here, so execute does not look the child up again.
      this.overrideTarget = findChildById(actor, this.targetId);
      Condition[] conditionList = this.conditions;
      int count = conditionList.length;

      // Each condition resolves its actor references here, relative to the acting actor and not to
      // the candidates it later tests.
      for(int i = 0; i < count; ++i) {
         Condition condition = conditionList[i];
         condition.init(actor);
      }

   }

   @Override
   public final int execute(SpriteActor actor) {
      // find the actual base actor for replacement
      SpriteActor base = this.overrideTarget == null ? actor : this.overrideTarget;

      // iterate through the candidates
      for(SpriteActor candidate : this.candidates) {
         boolean flag;
         if(this.matchType == -1) {
            flag = true;
         } else if(candidate.baseInfo[0] != this.matchType) {
            flag = false;
         } else if(this.matchType == 7) {
            switch (this.typeArg) {
               case -2:
                  flag = true;
                  break;
               case -3:
                  // Type-7 candidates are cast to StackingEffect; for example, typeArg 2 accepts a
                  // candidate whose clampHealth returns 2, and -3 accepts 0 or more.
                  flag = ((StackingEffect)candidate).clampHealth() >= 0;
                  break;
               default:
                  flag = this.typeArg == ((StackingEffect)candidate).clampHealth();
            }
         } else {
            flag = true;
         }

         if(!flag) {
            continue;
         }

         // With no conditions, mode 0 passes every candidate that survived the type filter and
         // mode 1 passes none.
         switch (this.matchMode) {
            case 0: // check all conditions
               flag = true;

               for(int i = 0; i < this.conditions.length; ++i) {
                  if(!this.conditions[i].test(candidate)) {
                     flag = false;
                     break;
                  }
               }
               break;
            case 1: // check any condition
               flag = false;

               for(int i = 0; i < this.conditions.length; ++i) {
                  if(this.conditions[i].test(candidate)) {
                     flag = true;
                     break;
                  }
               }
               break;
            default:
               flag = false;
         }

         // Only the first match is registered; if nothing matches, no replacement is added.
         if(flag) {
            actor.addReplaceActor(base, candidate);
            break;
         }
      }

      return 0;
   }

   @Override
   public final void dispose() {
      super.dispose();

      // After dispose the conditions array is null, so readFrom has to run again before any later
      // reset or execute.
      for(int i = 0; i < this.conditions.length; ++i) {
         this.conditions[i] = null;
      }

      this.conditions = null;
   }

   @Override
   public String toString() {
      return super.toString();
   }

   /**
    * Combines three integers: val1 and val2 are merged by valueOp, and the result is checked
    * against val3 by compareOp.
    */
   public final class CompoundCondition extends Condition {
      public byte sourceKind;
      public byte compareOp;
      public byte valueOp;
      public boolean hasFirst;
      public short firstSlot;
      public byte firstType;
      public short firstIndex;
      public int constValue1;
      public boolean hasSecond;
      public short secondSlot;
      public byte secondType;
      public int constValue2;
      public short secondIndex;
      private SpriteActor resolvedFirst;
      private SpriteActor resolvedSecond;
      public short targetSlot;

      @Override
      public final void init(SpriteActor actor) {
         if(this.hasFirst) {
            // The firstType byte serves both as the findChild type here and as the value kind in
            // test.
            this.resolvedFirst = this.owner.findChild(actor, this.firstSlot, this.firstType);
         }

         if(this.hasSecond) {
            this.resolvedSecond = this.owner.findChild(actor, this.secondSlot, this.secondType);
         }

      }

      @Override
      public final void readFrom(DataInputStream stream) throws Exception {
         // Each operand is either a reference of slot, type and index when its boolean is true, or
         // a 4-byte int constant, so the byte length varies from one condition to another.
         this.sourceKind = stream.readByte();
         this.targetSlot = stream.readShort();
         this.compareOp = stream.readByte();
         this.valueOp = stream.readByte();
         this.hasFirst = stream.readBoolean();
         if(this.hasFirst) {
            this.firstSlot = stream.readShort();
            this.firstType = stream.readByte();
            this.firstIndex = stream.readShort();
         } else {
            this.constValue1 = stream.readInt();
         }

         this.hasSecond = stream.readBoolean();
         if(this.hasSecond) {
            this.secondSlot = stream.readShort();
            this.secondType = stream.readByte();
            this.secondIndex = stream.readShort();
         } else {
            this.constValue2 = stream.readInt();
         }

      }

      @Override
      public final boolean test(SpriteActor actor) {
         // val1 comes from the candidate under test; val2 and val3 come from actors resolved at
         // init, or from the constants.
         int val1 = this.owner.evaluateValue(actor, this.sourceKind, this.targetSlot);
         int val2 = this.hasFirst ? this.owner.evaluateValue(this.resolvedFirst, this.firstType, this.firstIndex) : this.constValue1;
         int val3 = this.hasSecond ? this.owner.evaluateValue(this.resolvedSecond, this.secondType, this.secondIndex) : this.constValue2;
         int result = Compare.diff(val1, this.valueOp, val2);
         return Compare.test(result, this.compareOp, val3);
      }

      public CompoundCondition(Action owner) {
         super(owner);
      }

      @Override
      public final String toString() {
         return super.toString();
      }
   }

   /**
    * Tests one flag bit of the candidate against the expected boolean; it needs no per-reset
    * state, so init is empty.
    */
   public final class FlagCondition extends Condition {
      public byte flagBit;
      public boolean expected;

      @Override
      public final void init(SpriteActor actor) {
      }

      @Override
      public final void readFrom(DataInputStream stream) throws Exception {
         this.flagBit = stream.readByte();
         this.expected = stream.readBoolean();
      }

      @Override
      public final boolean test(SpriteActor actor) {
         // Java uses only the low 5 bits of the shift count, so flagBit 3 checks mask 8, and
         // flagBit 35 also checks mask 8.
         boolean flag = (actor.checkFlag(1 << this.flagBit)) == this.expected;
         return flag;
      }

      public FlagCondition(Action superNode) {
         super(superNode);
      }

      @Override
      public final String toString() {
         return super.toString();
      }
   }

   /**
    * Base type for conditions: read fills the fields from the stream, init resolves per-actor
    * state during reset, and test judges a single candidate.
    */
   public abstract class Condition implements Executable {
      /**
       * The owning action, through which CompoundCondition calls findChild and evaluateValue.
       */
      protected Action owner;

      public abstract void init(SpriteActor actor);

      public abstract boolean test(SpriteActor actor);

      public abstract void readFrom(DataInputStream stream) throws Exception;

      public final void read(DataInputStream stream) throws Exception {
         readFrom(stream);
      }

      public Condition(Action superNode) {
         this.owner = superNode;
      }
   }
}
