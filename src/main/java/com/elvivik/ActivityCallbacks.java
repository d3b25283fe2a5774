/*
 * Keeps each resumed activity's screen on by adding window flag 128 on every resume, while the six
 * other lifecycle callbacks do nothing. The flag is added again on each resume, but addFlags ORs
 * it into the existing flags, so repeating it changes nothing.
 */
package com.elvivik;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityCallbacks
  implements Application.ActivityLifecycleCallbacks
{
  final Ergonomics app;
  
  ActivityCallbacks(Ergonomics application)
  {
    this.app = application;
  }
  
  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
  
  @Override
  public final void onActivityDestroyed(Activity activity) {}
  
  @Override
  public final void onActivityPaused(Activity activity) {}
  
  @Override
  public final void onActivityResumed(Activity activity)
  {
    // keep the screen on while the activity is shown
    activity.getWindow().addFlags(128);
  }
  
  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
  
  @Override
  public final void onActivityStarted(Activity activity) {}
  
  @Override
  public final void onActivityStopped(Activity activity) {}
}
