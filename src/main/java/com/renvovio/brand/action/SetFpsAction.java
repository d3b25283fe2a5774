/*
 * Script action that reads one signed byte and, on each execute, passes it to the GameBridge
 * singleton's setFps. The acting actor is not used, and reset only delegates to the base class.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.core.io.Executable;

public class SetFpsAction extends Action implements Executable {
   /**
    * A byte holds -128 to 127, so larger frame rates cannot be stored in the stream.
    */
   private byte fpsValue;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.fpsValue = stream.readByte();
   }

   @Override
   public final void reset(SpriteActor actor) {
      super.reset(actor);
   }

   @Override
   public final int execute(SpriteActor actor) {
      GameBridge.getInstance().setFps(this.fpsValue);
      return 0;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
