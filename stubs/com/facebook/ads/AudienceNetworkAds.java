package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, not the SDK: there is no network to set up.
 */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Does nothing, unlike the SDK, which initializes the Audience Network.
     */
    public static void initialize(Context context) {
    }
}
