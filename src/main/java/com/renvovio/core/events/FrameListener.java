/*
 * Declares one no-argument callback; implementers decide what applying their settings means.
 */
package com.renvovio.core.events;

/**
 * Is asked before each rendered frame to apply its settings.
 */
public interface FrameListener {
   void applyEnabled();
}
