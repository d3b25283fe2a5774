package com.renvovio.black.platform;

/**
 * Calls dispose on the owner's font and clears it; a repeat run does nothing.
 */
final class DisposeTask implements Runnable{
   final Texture owner;

   DisposeTask( Texture owner ){
      this.owner = owner;
   }

   @Override
   public final void run(){
      if( owner.font != null ){
         owner.font.dispose();
         owner.font = null;
      }
   }
}
