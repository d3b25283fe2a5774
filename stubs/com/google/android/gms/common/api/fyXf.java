package com.google.android.gms.common.api;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for Google Play services, not the library: an API a GoogleApiClient can add, under the
 * name the project uses. It makes the API's connected client (liO); a Call runs against it.
 */
public abstract class fyXf {
    /** Makes the client of this API once the GoogleApiClient connects. */
    protected abstract liO buildClient(Context context);

    /** The connected client of one API. */
    public interface liO {
    }

    /** A call of one API, run by aHLRa2.zze against that API's client. */
    public abstract static class Call {
        final fyXf api;

        protected Call(fyXf api) {
            this.api = api;
        }

        public abstract void zza(liO client) throws RemoteException;

        public abstract bgvzl2D8 zzb(Status status);
    }
}
