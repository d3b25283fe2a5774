/*
 * Only holds the Application reference; release drops it so the manager no longer keeps the
 * Application reachable.
 */
package com.renvovio.black.resource;

import com.renvovio.black.consumerism.Application;

/**
 * The resource holder of the application, made in onCreate and released in disposeAll.
 */
public final class ResourceManager {
   private Application app;

   public ResourceManager( Application app ){
      this.app = app;
   }

   public final void release(){
      app = null;
   }
}
