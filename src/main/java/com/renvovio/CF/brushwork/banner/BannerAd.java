/*
 * Declares a banner provider contract: load content from a URL, then place it into a given
 * container.
 */
package com.renvovio.CF.brushwork.banner;

import android.view.ViewGroup;

import com.renvovio.CF.brushwork.BaseProvider;

public abstract class BannerAd
  extends BaseProvider
{
  public abstract void load(String url);
  
  public abstract void showIn(ViewGroup container);
}
