package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services, not the library: the client type that the games calls take,
 * under the name the project uses. GoogleApiClient is the one implementation.
 */
public abstract class aHLRa2 {
    /** Runs a call against its API's client; returns the call. */
    public abstract <T extends fyXf.Call> T zze(T call);

    /** The connected client of an API, or null while not connected. */
    public abstract fyXf.liO getClient(fyXf api);
}
