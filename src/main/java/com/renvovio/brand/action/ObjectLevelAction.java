/*
 * Script action that raises property 14 of a progress tracker by a percentage and then calls
 * levelUp. reset resolves the optional tracker from sourceIndex, and execute picks either that
 * tracker's replacement or the acting actor itself.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.core.io.Executable;

public class ObjectLevelAction extends Action implements Executable {
   private ProgressTracker target2;
   private short attrIndex;
   private short sourceIndex;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.sourceIndex = stream.readShort();
      this.attrIndex = stream.readShort();
   }

   @Override
   public final void reset(SpriteActor actor) {
      super.reset(actor);
      this.target2 = (ProgressTracker)findChildById(actor, this.sourceIndex);
   }

   @Override
   public final int execute(SpriteActor actor) {
      // With no resolved tracker, the acting actor itself is cast, so it must be a
      // ProgressTracker.
      ProgressTracker mt = (ProgressTracker)(this.target2 == null ? actor : actor.getReplaceActor(this.target2));
      if(mt != null) {
         int value = mt.customData[this.attrIndex];
         // The product is computed in int before the division: customData 50 with an actor
         // property of 30 adds 50 * 30 / 100 = 15.
         mt.properties[14] += value * actor.properties[14] / 100;
         mt.levelUp(false);
      }

      return 0;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
