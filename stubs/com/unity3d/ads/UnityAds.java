package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK, not the SDK. Plays nothing: initialize with a game id makes
 * every placement ready on the main thread (an empty game id reports onUnityAdsError), and a
 * show of a ready placement reports onUnityAdsStart, then onUnityAdsFinish with COMPLETED, to
 * every listener.
 */
public final class UnityAds {
    private static final Set<IUnityAdsListener> LISTENERS = new LinkedHashSet<IUnityAdsListener>();
    private static boolean initialized;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT
    }

    private UnityAds() {
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Ignored here; in the SDK it turns debug logging on or off.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void addListener(IUnityAdsListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.add(listener);
        }
    }

    public static void initialize(Activity activity, String gameId) {
        if (initialized) {
            return;
        }
        onMainThread(() -> {
            if (gameId == null || gameId.isEmpty()) {
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no game id");
                }
                return;
            }
            // Listeners never get onUnityAdsReady here, unlike the SDK, which reports each
            // placement as it becomes ready; isReady then holds for any non-null placement id.
            initialized = true;
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && placementId != null;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        onMainThread(() -> {
            for (IUnityAdsListener listener : listeners()) {
                listener.onUnityAdsStart(placementId);
            }
            for (IUnityAdsListener listener : listeners()) {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static IUnityAdsListener[] listeners() {
        synchronized (LISTENERS) {
            return LISTENERS.toArray(new IUnityAdsListener[0]);
        }
    }

    private static void onMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
