/*
 * Declares size getters and a disposal check; isDisposed has a default, so implementers need not
 * define it.
 */
package com.renvovio.core.view.entity;

/**
 * Something that entities are attached to: a widget or an actor, with its size.
 */
public interface Container
{
    int getWidth();

    int getHeight();

    /** True once the container is gone, so what is attached to it can let go. */
    default boolean isDisposed()
    {
        return false;
    }
}
