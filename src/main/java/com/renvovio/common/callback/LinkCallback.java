/*
 * Declares a single call method taking one untyped argument and returning nothing.
 */
package com.renvovio.common.callback;

/**
 * A callback that takes one argument; a script function wrapper is the usual implementer.
 */
public interface LinkCallback
{
    void call(Object arg);
}
