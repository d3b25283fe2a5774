package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services, not the library: the client of the APIs. It is signed out
 * until connect(), which signs in at once: the APIs' clients are made and onConnected is reported
 * on the main thread. A call made while not connected ends with a failed status and does nothing.
 */
public class GoogleApiClient extends aHLRa2 {
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_SIGN_IN_REQUIRED = 4;
    private static final int STATUS_INTERNAL_ERROR = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<fyXf> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final Map<fyXf, fyXf.liO> clients = new HashMap<fyXf, fyXf.liO>();
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<fyXf>(builder.apis);
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        // Connecting always succeeds on a later main-thread turn, with no account chosen. Play
        // services can instead fail or ask for sign-in.
        main.post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            connected = true;
            for (fyXf api : apis) {
                clients.put(api, api.buildClient(context));
            }
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        clients.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public fyXf.liO getClient(fyXf api) {
        return connected ? clients.get(api) : null;
    }

    @Override
    public <T extends fyXf.Call> T zze(T call) {
        fyXf.liO client = getClient(call.api);
        if (client == null) {
            call.zzb(new Status(STATUS_SIGN_IN_REQUIRED));
            return call;
        }
        try {
            call.zza(client);
            call.zzb(new Status(STATUS_SUCCESS));
        } catch (RemoteException e) {
            call.zzb(new Status(STATUS_INTERNAL_ERROR));
        }
        return call;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called by this stub. Play services call it when the connection to the service is
         * lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        final Context context;
        final List<fyXf> apis = new ArrayList<fyXf>();
        final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** No connection fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Adds an API. */
        public Builder zPQ(fyXf api) {
            apis.add(api);
            return this;
        }

        /** Adds a scope; nothing checks it here. */
        public Builder zPQ(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
