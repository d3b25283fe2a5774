/*
 * Node action that reads a target id and then a customData slot index, and on visit sets the
 * target's animation id from that slot of the target's own customData.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

public class AnimationIdAction extends NodeAction implements Executable {
   private short slotIndex;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.slotIndex = stream.readShort();
   }

   @Override
   protected final void visit(SpriteActor source, SpriteActor target) {
      // The cast keeps only the low 16 bits, so a stored 70000 becomes 4464, and slotIndex must be
      // a valid customData index.
      target.setAnimationId((short)target.customData[this.slotIndex]);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
