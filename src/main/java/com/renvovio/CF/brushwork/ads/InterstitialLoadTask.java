/*
 * Runnable that makes its InterstitialProvider build and load a new interstitial.
 * InterstitialListener posts it after load errors.
 */
package com.renvovio.CF.brushwork.ads;

final class InterstitialLoadTask implements Runnable {
    final InterstitialProvider owner;

    InterstitialLoadTask(InterstitialProvider provider) {
        owner = provider;
    }

    @Override
    public final void run() {
        owner.loadAd();
    }
}
