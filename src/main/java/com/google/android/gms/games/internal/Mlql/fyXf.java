/*
 * Achievement calls on an aHLRa2 client. The Intent method reads from games.fyXf.zPQ, while the
 * two by-id methods each queue a call object with apiClient.zze: mqj2cx without steps and li4p
 * with them.
 */
package com.google.android.gms.games.internal.Mlql;

import android.content.Intent;

public final class fyXf
  implements com.google.android.gms.games.achievement.fyXf
{
  @Override
  public final Intent zPQ(com.google.android.gms.common.api.aHLRa2 apiClient)
  {
    return com.google.android.gms.games.fyXf.zPQ(apiClient).zPQ();
  }
  
  @Override
  public final void zPQ(com.google.android.gms.common.api.aHLRa2 apiClient, String achievementId)
  {
    // The id is passed twice: once as the eW23pc9pM call key and once as the id the call sends.
    apiClient.zze(new mqj2cx(achievementId, apiClient, achievementId));
  }
  
  @Override
  public final void zPQ(com.google.android.gms.common.api.aHLRa2 apiClient, String achievementId, int steps)
  {
    apiClient.zze(new li4p(achievementId, apiClient, achievementId, steps));
  }
}
