/*
 * Abstract base for calls built on an aHLRa2 client. It keeps a call key string and, through zzb,
 * turns any Status into a KkV result tied to this call, while the subclasses li4p and mqj2cx add
 * zza.
 */
package com.google.android.gms.games.internal.Mlql;

import com.google.android.gms.common.api.Status;

abstract class eW23pc9pM
  extends com.google.android.gms.games.fyXf.UFi6TH
{
  private final String zPQ;
  
  public eW23pc9pM(String callKey, com.google.android.gms.common.api.aHLRa2 apiClient)
  {
    super(apiClient);
    this.zPQ = callKey;
  }
  
  @Override
  public final com.google.android.gms.common.api.bgvzl2D8 zzb(Status status)
  {
    return new KkV(this, status);
  }
}
