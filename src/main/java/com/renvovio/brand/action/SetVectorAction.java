/*
 * Node action that reads a target id and three ints, and on visit passes the ints, in order, to
 * the visited target's removeSkillEffects.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

public class SetVectorAction extends NodeAction implements Executable {
   private int posX;
   private int posY;
   private int posZ;

   @Override
   protected final void visit(SpriteActor source, SpriteActor target) {
      // The source actor is ignored; the stream order of the three ints is the one that readFrom
      // follows, not the order of declaration.
      target.removeSkillEffects(this.posX, this.posY, this.posZ);
   }

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.posX = stream.readInt();
      this.posY = stream.readInt();
      this.posZ = stream.readInt();
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
