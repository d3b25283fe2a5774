/*
 * Result object that holds a Status together with the eW23pc9pM call it came from. getStatus
 * returns the Status exactly as it was given to the constructor.
 */
package com.google.android.gms.games.internal.Mlql;

import com.google.android.gms.common.api.Status;

final class KkV
  implements com.google.android.gms.games.achievement.fyXf.fyXf_2
{
  private eW23pc9pM Bz6;
  private Status zPQ;
  
  KkV(eW23pc9pM call, Status status)
  {
    this.Bz6 = call;
    this.zPQ = status;
  }
  
  @Override
  public final Status getStatus()
  {
    return this.zPQ;
  }
}
