package com.facebook;

/**
 * Stand-in for the Facebook SDK, not the SDK: the token of the logged-in user. There is none
 * until a login succeeds.
 */
public class AccessToken {
    static AccessToken current;
    private final long expires;

    AccessToken(long expires) {
        this.expires = expires;
    }

    /** The current token, or null. */
    public static AccessToken zPQ() {
        return current;
    }

    /** True when the token has expired. */
    public boolean C() {
        return System.currentTimeMillis() >= expires;
    }
}
