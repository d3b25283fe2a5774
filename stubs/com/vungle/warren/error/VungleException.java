package com.vungle.warren.error;

/**
 * Stand-in for the Vungle SDK, not the SDK: an error with its code. Code 9 is "SDK not
 * initialized", the one the project re-initialises on.
 */
public class VungleException extends Exception {
    public static final int NO_SERVE = 1;
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int INVALID_ARGUMENT = 10;

    private final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
