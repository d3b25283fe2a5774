/*
 * Holds one lazily created registry; getInstance and dispose both lock on the class object, so a
 * dispose cannot clear the field while another thread is inside getInstance.
 */
package com.renvovio.black.platform;

/**
 * The platform's service singleton; dispose drops it at the end of the GL life cycle, so the
 * next getInstance makes a fresh one.
 */
public final class ServiceRegistry {
   private static ServiceRegistry instance;

   private ServiceRegistry(){
   }

   public static synchronized ServiceRegistry getInstance(){
      if( instance == null )
         instance = new ServiceRegistry();
      return instance;
   }

   public final void dispose(){
      synchronized( ServiceRegistry.class ){
         // Only the current instance clears the field, so disposing an older reference leaves a
         // newer registry in place.
         if( instance == this )
            instance = null;
      }
   }
}
