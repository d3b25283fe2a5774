/*
 * Reads a target id and two customData slot indices, then for each visited node passes the values
 * stored in those slots to replaceMLG.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class SwapSlotEffect extends NodeAction implements Executable {

   private short indexA;
   private short indexB;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.indexA = stream.readShort();
      this.indexB = stream.readShort();
   }

   @Override
   protected final void visit(SpriteActor frame, SpriteActor node) {
      // Both values are narrowed to short, so a stored 70000 arrives as 4464.
      node.replaceMLG((short)node.customData[this.indexA], (short)node.customData[this.indexB]);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
