/*
 * A single-method callback, so implementations can be lambdas.
 */
package com.renvovio.black.platform;

/**
 * Receives whether an input or request succeeded, with its text.
 */
public interface ResultCallback
{
    void onResult(boolean ok, String text);
}
