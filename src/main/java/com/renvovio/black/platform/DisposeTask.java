package com.renvovio.black.platform;

/**
 * Calls Bz6 on the owner's font and clears it; a repeat run does nothing.
 */
final class DisposeTask implements Runnable{
   final FontHolder owner;

   DisposeTask( FontHolder owner ){
      this.owner = owner;
   }

   @Override
   public final void run(){
      if( owner.font != null ){
         owner.font.Bz6();
         owner.font = null;
      }
   }
}
