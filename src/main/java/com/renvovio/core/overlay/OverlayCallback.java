/*
 * Declares one no-argument callback run before asset loading.
 */
package com.renvovio.core.overlay;

/**
 * Called just before the game assets load.
 */
public interface OverlayCallback
{
    void onOverlay();
}
