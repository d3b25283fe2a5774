/*
 * Produces 32-character lower-case hex MD5 digests, either of raw bytes or of a package name's
 * UTF-8 bytes.
 */
package com.renvovio.util.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex: file checksums of the resource update, and the channel id that
 * is derived from the package name.
 */
public final class ChannelResolver
{
    private ChannelResolver()
    {
    }

    public static String md5(byte[] data)
    {
        try
        {
            // MD5 is a digest that every Java platform must provide, so the catch below is not
            // expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest)
            {
                // The mask after the shift removes sign extension. Byte 0xA5 (-91) gives a high
                // nibble of 10 and a low nibble of 5, written as "a5".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static String resolve(String packageName)
    {
        // Fixing the charset to UTF-8 keeps the result independent of the platform default; a null
        // name throws NullPointerException.
        return md5(packageName.getBytes(StandardCharsets.UTF_8));
    }
}
