/*
 * Node action that reads a target id, a boolean and an int, and on visit passes either the int or
 * a value looked up through it to the target's setRenderEffect.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

public class IndexedValueAction extends NodeAction implements Executable {
   private boolean useIndirect;
   private int valueArg;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.useIndirect = stream.readBoolean();
      this.valueArg = stream.readInt();
   }

   @Override
   protected final void visit(SpriteActor source, SpriteActor target) {
      // When useIndirect is set, valueArg is an index into the target's own customData, so
      // valueArg 5 passes customData[5]; otherwise valueArg itself is passed.
      if(this.useIndirect) {
         target.setRenderEffect(target.customData[this.valueArg]);
      } else {
         target.setRenderEffect(this.valueArg);
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
