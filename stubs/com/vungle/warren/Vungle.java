package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK, not the SDK. Plays nothing; callbacks run on the main thread.
 * init with an app id succeeds; loadAd makes a placement playable and reports onAdLoad; playAd of
 * a playable placement reports onAdStart, then onAdEnd as completed, and the placement must be
 * loaded again. Empty ids, a call before init and a play of an unloaded placement report onError.
 */
public final class Vungle {
    private static final Set<String> LOADED = new HashSet<String>();
    private static boolean initialized;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        onMainThread(() -> {
            if (appId == null || appId.isEmpty()) {
                callback.onError(new VungleException(VungleException.INVALID_ARGUMENT));
                return;
            }
            initialized = true;
            // onAutoCacheAdAvailable is never called here, while the SDK calls it once the
            // auto-cached placement has an ad loaded.
            callback.onSuccess();
        });
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        onMainThread(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
            } else if (placementId == null || placementId.isEmpty()) {
                callback.onError(placementId, new VungleException(VungleException.INVALID_ARGUMENT));
            } else {
                synchronized (LOADED) {
                    LOADED.add(placementId);
                }
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        synchronized (LOADED) {
            return initialized && LOADED.contains(placementId);
        }
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        final boolean playable;
        synchronized (LOADED) {
            playable = initialized && LOADED.remove(placementId);
        }
        onMainThread(() -> {
            if (!playable) {
                callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
                return;
            }
            callback.onAdStart(placementId);
            // Completed is always true and isCTAClicked always false here, while the SDK reports
            // what the user did.
            callback.onAdEnd(placementId, true, false);
        });
    }

    private static void onMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
