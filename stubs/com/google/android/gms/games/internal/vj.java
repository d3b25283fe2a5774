package com.google.android.gms.games.internal;

import android.os.RemoteException;

/**
 * Stand-in for Google Play Games services, not the library: the games service, under the name the
 * project uses.
 */
public interface vj {
    /** Submits a score to a leaderboard. */
    void zPQ(String leaderboardId, long score) throws RemoteException;
}
