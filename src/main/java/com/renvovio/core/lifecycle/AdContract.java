/*
 * Declares one no-argument release method, used by entities and overlays.
 */
package com.renvovio.core.lifecycle;

/**
 * Something that holds resources and lets them go when it is disposed.
 */
public interface AdContract
{
    void dispose();
}
