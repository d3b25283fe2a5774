package com.renvovio.core.view.entity;

/**
 * Something that entities are attached to: a widget or an actor, with its size.
 */
public interface Container
{
    int getWidth();

    int getHeight();
}
