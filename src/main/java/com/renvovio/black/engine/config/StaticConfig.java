/*
 * Holds one shared, mutable configuration string that any code may set and that
 * ResourceCleaner.clean resets to null.
 */
package com.renvovio.black.engine.config;

/**
 * The configuration string taken from AssetLoader.values[2] when the assets load.
 */
public final class StaticConfig {
   public static String value;

   private StaticConfig(){
   }
}
