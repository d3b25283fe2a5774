/*
 * Reads only a target id, and for each node NodeAction visits calls resetAnimator on it; the
 * record carries no other data.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class ResetEffect extends NodeAction implements Executable {

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
   }

   @Override
   protected final void visit(SpriteActor frame, SpriteActor node) {
      node.resetAnimator();
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
