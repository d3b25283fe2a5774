package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.fyXf;

/**
 * Stand-in for Google Play Games services, not the library: the games API (ur), its scope (Bz6)
 * and the entry points. Achievements and Leaderboards are the project's own implementations in
 * games.internal.Mlql.
 */
public final class Games {
    public static final fyXf ur = new fyXf() {
        @Override
        protected fyXf.liO buildClient(Context context) {
            return new com.google.android.gms.games.internal.fyXf(context);
        }
    };

    public static final Scope Bz6 = new Scope("games");

    public static final com.google.android.gms.games.achievement.fyXf Achievements =
            new com.google.android.gms.games.internal.Mlql.fyXf();

    public static final com.google.android.gms.games.Mlql.fyXf Leaderboards =
            new com.google.android.gms.games.internal.Mlql.liO();

    private Games() {
    }
}
