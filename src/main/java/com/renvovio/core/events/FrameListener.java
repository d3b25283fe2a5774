package com.renvovio.core.events;

/**
 * Receives the frame time, and is asked before each rendered frame to apply its settings.
 */
public interface FrameListener {
   void update( float deltaTime );

   void applyEnabled();
}
