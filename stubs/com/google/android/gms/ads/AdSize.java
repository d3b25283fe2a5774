package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, not the SDK: the size of a banner, in dp. L is the one
 * the project asks for.
 */
public final class AdSize {
    public static final AdSize L = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
