package com.google.android.gms.games;

import com.google.android.gms.common.api.aHLRa2;

/**
 * Stand-in for Google Play Games services, not the library: finds the games client of a
 * GoogleApiClient, and is the base of the games calls (UFi6TH), under the names the project uses.
 */
public final class fyXf {
    private fyXf() {
    }

    /** The games client; throws while the client is not connected. */
    public static com.google.android.gms.games.internal.fyXf zPQ(aHLRa2 apiClient) {
        return zPQ(apiClient, true);
    }

    /** The games client; while not connected, throws if required, else returns null. */
    public static com.google.android.gms.games.internal.fyXf zPQ(aHLRa2 apiClient, boolean required) {
        com.google.android.gms.games.internal.fyXf client =
                (com.google.android.gms.games.internal.fyXf) apiClient.getClient(Games.ur);
        if (client == null && required) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
        return client;
    }

    /** A call of the games API. */
    public abstract static class UFi6TH extends com.google.android.gms.common.api.fyXf.Call {
        public UFi6TH(aHLRa2 apiClient) {
            super(Games.ur);
        }
    }
}
