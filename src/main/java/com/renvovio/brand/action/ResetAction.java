/*
 * Node action whose only stream field is a target id; on visit it calls advancePath on the visited
 * target and ignores the source actor.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

public class ResetAction extends NodeAction implements Executable {
   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
   }

   @Override
   protected final void visit(SpriteActor source, SpriteActor target) {
      target.advancePath();
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
