/*
 * Edits a visited node's excludedIds list: operation 0 adds value once, creating the list on first
 * use, 1 removes it, 2 empties the list, and any other code does nothing.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;
import java.util.ArrayList;

public class ListEditEffect extends NodeAction implements Executable {

   private byte operation;
   private short value;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.operation = stream.readByte();
      this.value = stream.readShort();
   }

   @Override
   protected final void visit(SpriteActor frame, SpriteActor node) {
      short value;
      switch(this.operation) {
      case 0:
         value = this.value;
         // Created lazily, so nodes never given an exclusion keep a null list; operations 1 and 2
         // check for that null.
         if(node.excludedIds == null) {
            node.excludedIds = new ArrayList<>();
         }

         if(!node.excludedIds.contains(value)) {
            node.excludedIds.add(value);
         }
         break;
      case 1:
         value = this.value;
         if(node.excludedIds != null) {
            // Short.valueOf forces List.remove(Object); passing the short would widen to int and
            // call remove(int index), removing by position instead.
            node.excludedIds.remove(Short.valueOf(value));
         }
         break;
      case 2:
         if(node.excludedIds != null) {
            node.excludedIds.clear();
         }
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
