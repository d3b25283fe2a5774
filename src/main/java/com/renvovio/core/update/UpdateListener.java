package com.renvovio.core.update;

/**
 * Told of every frame with the seconds since the previous one, and when the application resumes.
 */
public interface UpdateListener
{
    void update(float deltaTime);

    void resume();
}
