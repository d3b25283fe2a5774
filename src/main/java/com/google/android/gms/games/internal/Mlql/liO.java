/*
 * Leaderboard calls. One returns an Intent built from games.fyXf.zPQ(apiClient). The other sends a
 * score straight to the client's zzrf object instead of queuing a call through zze as the
 * achievement methods do.
 */
package com.google.android.gms.games.internal.Mlql;

import android.content.Intent;
import android.os.RemoteException;

public final class liO
  implements com.google.android.gms.games.Mlql.fyXf
{
  @Override
  public final Intent zPQ(com.google.android.gms.common.api.aHLRa2 apiClient, String leaderboardId)
  {
    return com.google.android.gms.games.fyXf.zPQ(apiClient).zPQ(leaderboardId);
  }
  
  @Override
  public final void zPQ(com.google.android.gms.common.api.aHLRa2 apiClient, String leaderboardId, long score)
  {
    com.google.android.gms.games.internal.fyXf gamesClient = com.google.android.gms.games.fyXf.zPQ(apiClient, false);
    // A null client from the lookup ends the call silently, so the score is dropped with no error.
    if (gamesClient != null) {
      try
      {
        ((com.google.android.gms.games.internal.vj)gamesClient.zzrf()).zPQ(leaderboardId, score);
        return;
      }
      catch (RemoteException e)
      {
        // A RemoteException is only logged under the tag LeaderboardsImpl. Since the method
        // returns void, the caller gets no signal either way.
        com.google.android.gms.games.internal.NtoWv.zPQ("LeaderboardsImpl", "service died");
      }
    }
  }
}
