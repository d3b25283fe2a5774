/*
 * Queued call that carries only an achievement id. zza casts the client to games.internal.fyXf and
 * passes the id to its Bz6 method.
 */
package com.google.android.gms.games.internal.Mlql;

import android.os.RemoteException;

final class mqj2cx
  extends eW23pc9pM
{
  private String zPQ;
  
  mqj2cx(String callKey, com.google.android.gms.common.api.aHLRa2 apiClient, String achievementId)
  {
    super(callKey, apiClient);
    this.zPQ = achievementId;
  }
  
  @Override
  public final void zza(com.google.android.gms.common.api.fyXf.liO client)
    throws RemoteException
  {
    ((com.google.android.gms.games.internal.fyXf)client).Bz6(this.zPQ);
  }
}
