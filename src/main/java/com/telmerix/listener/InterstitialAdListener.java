/*
 * Callback that GoogleAds calls when an interstitial closes or no ad is ready.
 */
package com.telmerix.listener;

public interface InterstitialAdListener {
    void onAdClosed();
}
