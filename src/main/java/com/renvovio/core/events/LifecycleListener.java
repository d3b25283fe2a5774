/*
 * Declares one no-argument pause callback for renderer-owned objects.
 */
package com.renvovio.core.events;

/**
 * Told when the renderer it belongs to should pause.
 */
public interface LifecycleListener {
   void pause();
}
