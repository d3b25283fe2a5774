package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, not the SDK: a request for an ad, with no targeting.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
