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
      // Resets the timer on the target's damage-dealt record, keyed by baseInfo[1] cast to int.
      target.getDamageDealt().resetTimer((int)target.baseInfo[1]);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
