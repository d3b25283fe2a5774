/*
 * Implementers write their fields to the stream and may throw any exception.
 */
package com.renvovio.core.io;

import java.io.DataOutputStream;

/**
 * A record that writes itself to a data stream.
 */
public interface Persistable
{
    void write(DataOutputStream out) throws Exception;
}
