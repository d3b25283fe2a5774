/*
 * Implementers read their fields from the stream and may throw any exception.
 */
package com.renvovio.core.io;

import java.io.DataInputStream;

/**
 * A record that fills itself from a data stream.
 */
public interface Executable
{
    void read(DataInputStream in) throws Exception;
}
