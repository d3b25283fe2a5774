/*
 * Node action whose stream data is just a target id; on visit it asks the target's world to select
 * the object at the index kept in the target's own baseInfo[1], converted to int, and ignores the
 * source actor.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

public class TimerResetAction extends NodeAction implements Executable {
   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
   }

   @Override
   protected final void visit(SpriteActor source, SpriteActor target) {
      // Makes the target, by its world index baseInfo[1], the active hero.
      target.getWorld().selectObjectAt((int)target.baseInfo[1]);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
