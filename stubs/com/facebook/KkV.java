package com.facebook;

/**
 * Stand-in for the Facebook SDK, not the SDK: the error handed to a login callback.
 */
public class KkV extends RuntimeException {
    public KkV(String message) {
        super(message);
    }
}
