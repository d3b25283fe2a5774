package com.renvovio.core.io;

/**
 * A saved record that carries its own type byte.
 */
public interface Typed extends Persistable
{
}
