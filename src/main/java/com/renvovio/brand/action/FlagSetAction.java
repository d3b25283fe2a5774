/*
 * Node action that reads a target id, a short value and a byte, in that stream order. On visit it
 * sets the target's state to the value and then calls setFacing with the byte and false.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

public class FlagSetAction extends NodeAction implements Executable {
   private short value;
   private byte flagBit;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.value = stream.readShort();
      this.flagBit = stream.readByte();
   }

   @Override
   protected final void visit(SpriteActor source, SpriteActor target) {
      // The source actor is not used; only the visited target changes.
      target.setState(this.value);
      target.setFacing(this.flagBit, false);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
