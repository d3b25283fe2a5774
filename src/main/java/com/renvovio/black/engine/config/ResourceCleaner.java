/*
 * Sets StaticConfig.value back to null; calling clean again changes nothing.
 */
package com.renvovio.black.engine.config;

/**
 * Clears the static configuration at the end of the GL life cycle.
 */
public final class ResourceCleaner {
   private ResourceCleaner(){
   }

   public static void clean(){
      StaticConfig.value = null;
   }
}
