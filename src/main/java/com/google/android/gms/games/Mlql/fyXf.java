/*
 * Declares two leaderboard calls on an aHLRa2 client: one returns an Intent for a leaderboard id,
 * and the other takes a score for that id.
 */
package com.google.android.gms.games.Mlql;

import android.content.Intent;

import com.google.android.gms.common.api.aHLRa2;

public abstract interface fyXf
{
  public abstract Intent zPQ(aHLRa2 apiClient, String leaderboardId);
  
  public abstract void zPQ(aHLRa2 apiClient, String leaderboardId, long score);
}
