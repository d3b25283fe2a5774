/*
 * Node action that reads a target id, two floats and a short, in that stream order. On visit it
 * passes them unchanged to the target's setScaleTween.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

public class FloatVectorAction extends NodeAction implements Executable {
   private float offsetX;
   private float offsetY;
   /**
    * Read as a signed short, so stored values above 32767 arrive as negative numbers.
    */
   private short easing;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.offsetX = stream.readFloat();
      this.offsetY = stream.readFloat();
      this.easing = stream.readShort();
   }

   @Override
   protected final void visit(SpriteActor source, SpriteActor target) {
      target.setScaleTween(this.offsetX, this.offsetY, this.easing);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
