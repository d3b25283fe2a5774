/*
 * update receives elapsed seconds as a float; resume takes no arguments.
 */
package com.renvovio.core.update;

/**
 * Told of every frame, with the seconds since the renderer was created, and of every resume.
 */
public interface UpdateListener
{
    void update(float seconds);

    void resume();
}
