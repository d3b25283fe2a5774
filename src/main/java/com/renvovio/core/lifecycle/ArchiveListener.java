/*
 * Declares one no-argument callback run after the archive switches.
 */
package com.renvovio.core.lifecycle;

/**
 * Told when the current game archive changes, so that it reloads its own stored state.
 */
public interface ArchiveListener
{
    void initialize();
}
