/*
 * Adapts the Unity Ads SDK to the AdNetwork contract. init reads the game id from the supplied
 * properties and, on supported devices, adds this object as SDK listener before initializing. show
 * plays the placement only when isReady confirms both SDK initialization and that placement's
 * readiness. SDK callbacks for placementId become onAdStarted and onAdRewarded calls on the shared
 * listener. Each finish, and each error within the retry limit, calls initialize again with the
 * same activity and game id.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import android.annotation.SuppressLint;
import android.os.Build;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.deduction.adapters.AdEventListener;
import com.renvovio.CF.brushwork.deduction.adapters.AdNetwork;
import com.renvovio.CF.consumerism.Entry;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.webview.WebView;

import java.util.Properties;

public class UnityAdsNetwork extends AdNetwork implements IUnityAdsListener {

    private static String placementId;
    private static String stringsLoaded;

    private String gameId;


    public UnityAdsNetwork() {

        // Both fields are static and shared by all instances, so the lookups run only for the
        // first instance built; stringsLoaded serves just as the done flag.
        if (stringsLoaded == null) {
            stringsLoaded = AdsConfigKeys.strings[52];
            placementId = AdsConfigKeys.strings[71];
        }

    }

    @SuppressLint("NewApi")
    @Override
    public final void init(Entry activity, AdEventListener listener, Properties props) {
        super.init(activity, listener, props);
        gameId = props.getProperty(AdsConfigKeys.strings[72]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // On an unsupported device no listener is added and initialize is never called, so isReady
        // stays false and show returns false.
        if (UnityAds.isSupported()){
            UnityAds.setDebugMode(false);
            UnityAds.addListener(this);
            UnityAds.initialize(activity, gameId);
        }
    }


    @Override
    public final String getName() {
        return AdsConfigKeys.strings[73];
    }

    @Override
    public final boolean isReady() {
        return UnityAds.isInitialized() && UnityAds.isReady(placementId);
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final boolean show() {
        if (isReady()) {
            UnityAds.show(activity, placementId);
            return true;
        }
        return false;
    }

    @Override
    public final void onAdShown() {
        super.onAdShown();
    }

    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {
        // As with finish, only the rewarded placement reports; an interstitial's start is not ours.
        if (listener != null && s.equals(placementId)) {
            listener.onAdStarted();
        }
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        if (listener != null && s.equals(placementId)) {
            // Every finish state other than SKIPPED reports true.
            if (finishState != UnityAds.FinishState.SKIPPED) {
                listener.onAdRewarded(true);
            } else {
                listener.onAdRewarded(false);
            }
        }
        // Runs after every finish, whichever placement it was for.
        UnityAds.initialize(activity, gameId);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        // retry initialization a limited number of times
        if (failCount < 3){
            failCount++;
            UnityAds.initialize(activity, gameId);
        }
    }
}
