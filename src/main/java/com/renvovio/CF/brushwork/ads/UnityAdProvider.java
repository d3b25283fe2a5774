/*
 * Shows Unity ads for one placement whose id comes from AdsConfigKeys. load only stores the Entry
 * that is later passed to UnityAds.show, and no SDK setup happens here. isReady shows the
 * placement and returns true when the SDK reports it initialized and ready; otherwise it returns
 * false.
 */
package com.renvovio.CF.brushwork.ads;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.management.AdViewBase;
import com.renvovio.CF.consumerism.Entry;
import com.unity3d.ads.UnityAds;

import java.util.Properties;

public class UnityAdProvider extends AdViewBase {

    private static String unityPlacementId;
    private Entry context;

    public UnityAdProvider() {
        // Static, so the first constructor sets it once and later instances reuse it.
        if (unityPlacementId == null) {
            unityPlacementId = AdsConfigKeys.keys[52];
        }
    }

    @Override
    public final void load(Entry context, Properties properties) {
        this.context = context;
    }

    @Override
    public final boolean isReady() {
        try {
            if (UnityAds.isInitialized() && UnityAds.isReady(unityPlacementId)) {
                UnityAds.show(context, unityPlacementId);
                return true;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final String getType() {
        return AdsConfigKeys.keys[53];
    }

    @Override
    public final String getName() {
        return keySecondary;
    }
}
