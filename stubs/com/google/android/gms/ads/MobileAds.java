package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the Google Mobile Ads SDK, not the SDK: set-up, and the rewarded video ad. The
 * video plays nothing: a load reports VVj() (loaded) on the main thread, and a show of a loaded
 * video reports O3() (started), onRewarded and L() (closed), in that order; after a test's own call
 * to closeNextVideoEarly, the next show reports no onRewarded. A load without a unit id stays
 * unanswered, and a destroyed ad reports nothing more.
 */
public final class MobileAds {
    private static boolean closeEarly;

    private MobileAds() {
    }

    /** For tests: the player closes the next video before its end, so it earns no reward. */
    public static void closeNextVideoEarly() {
        closeEarly = true;
    }

    /**
     * Does nothing, unlike the SDK, which starts its initialization with the given application id.
     */
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd();
    }

    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private final Handler main = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;
        private boolean destroyed;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            if (adUnitId == null || adUnitId.isEmpty()) {
                return;
            }
            main.post(() -> {
                if (!destroyed && listener != null) {
                    loaded = true;
                    listener.VVj();
                }
            });
        }

        @Override
        public void show() {
            if (!loaded || destroyed) {
                return;
            }
            loaded = false;
            final boolean early = closeEarly;
            closeEarly = false;
            // All reports come in one main-thread task, whereas in the SDK they follow the video's
            // playback and the user's close.
            main.post(() -> {
                if (!destroyed && listener != null) {
                    listener.O3();
                }
                if (!destroyed && listener != null && !early) {
                    listener.onRewarded(new RewardItem() {
                    });
                }
                if (!destroyed && listener != null) {
                    listener.L();
                }
            });
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            destroyed = true;
            loaded = false;
        }
    }
}
