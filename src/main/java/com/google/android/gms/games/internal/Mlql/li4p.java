/*
 * Queued call that carries an achievement id and a step count. When run, zza casts the client to
 * games.internal.fyXf and calls its zPQ with both values, so a client of another type throws
 * ClassCastException.
 */
package com.google.android.gms.games.internal.Mlql;

import android.os.RemoteException;

final class li4p
  extends eW23pc9pM
{
  private String zPQ;
  private int Bz6;
  
  li4p(String callKey, com.google.android.gms.common.api.aHLRa2 apiClient, String achievementId, int steps)
  {
    super(callKey, apiClient);
    this.zPQ = achievementId;
    this.Bz6 = steps;
  }
  
  @Override
  public final void zza(com.google.android.gms.common.api.fyXf.liO client)
    throws RemoteException
  {
    ((com.google.android.gms.games.internal.fyXf)client).zPQ(this.zPQ, this.Bz6);
  }
}
