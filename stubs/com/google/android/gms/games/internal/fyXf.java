package com.google.android.gms.games.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play Games services, not the library: the connected games client. It keeps
 * nothing: unlock, increment and score submission reach no server, and the two screens are plain
 * Intents naming what they would show.
 */
public final class fyXf implements com.google.android.gms.common.api.fyXf.liO {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.stand_in.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.stand_in.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final vj service = new vj() {
        @Override
        public void zPQ(String leaderboardId, long score) {
        }
    };

    public fyXf(Context context) {
    }

    /** The achievements screen. */
    public Intent zPQ() {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    /** The screen of one leaderboard. */
    public Intent zPQ(String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    /** Increments an achievement by steps. */
    public void zPQ(String achievementId, int steps) {
    }

    /** Unlocks an achievement. */
    public void Bz6(String achievementId) {
    }

    /** The games service (a vj). */
    public Object zzrf() {
        return service;
    }
}
