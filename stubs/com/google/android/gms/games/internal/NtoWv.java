package com.google.android.gms.games.internal;

import android.util.Log;

/**
 * Stand-in for Google Play Games services, not the library: the games log.
 */
public final class NtoWv {
    private NtoWv() {
    }

    public static void zPQ(String tag, String message) {
        Log.e(tag, message);
    }
}
