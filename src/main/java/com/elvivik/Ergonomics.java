/*
 * At application start, after super.onCreate, registers ActivityCallbacks and then initializes
 * Audience Network ads with this context. This runs before any activity is created.
 */
package com.elvivik;

import android.annotation.SuppressLint;
import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

@SuppressLint({"NewApi"})
public class Ergonomics
  extends Application
{
  @Override
  public void onCreate()
  {
    super.onCreate();
    registerActivityLifecycleCallbacks(new ActivityCallbacks(this));
    AudienceNetworkAds.initialize(this);
  }
}
