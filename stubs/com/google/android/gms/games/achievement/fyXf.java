package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.aHLRa2;

/**
 * Stand-in for Google Play Games services, not the library: the achievements API, under the names
 * the project uses; games.internal.Mlql.fyXf implements it.
 */
public interface fyXf {
    /** The achievements screen. */
    Intent zPQ(aHLRa2 apiClient);

    /** Unlocks an achievement. */
    void zPQ(aHLRa2 apiClient, String achievementId);

    /** Increments an achievement by steps. */
    void zPQ(aHLRa2 apiClient, String achievementId, int steps);

    /** The result of an update of an achievement. */
    interface fyXf_2 extends com.google.android.gms.common.api.bgvzl2D8 {
    }
}
