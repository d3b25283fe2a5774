package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Stand-in for the Facebook Audience Network SDK, not the SDK: what the interstitial and the
 * rewarded video share. Shows nothing: a load reports loaded on the main thread (an empty placement
 * id reports an error), and a show of a loaded ad posts the ad's own reports, in order. A destroyed
 * ad reports nothing more.
 */
abstract class FullScreenAd<L> implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private L listener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    abstract void reportLoaded(L listener);

    abstract void reportError(L listener);

    /** The reports of one show, each through {@link #report}. */
    abstract void reportShow();

    final void report(Consumer<L> call) {
        if (!destroyed && listener != null) {
            call.accept(listener);
        }
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                reportError(listener);
                return;
            }
            loaded = true;
            reportLoaded(listener);
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Only destroy() invalidates an ad here. In the SDK, a loaded ad also becomes invalidated when
     * it expires.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loaded = false;
        main.post(this::reportShow);
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
