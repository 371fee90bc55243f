/*
 * Manages an AdMob banner and an interstitial ad. The constructor binds a listener to the banner
 * and issues a first load. A failed load, or no network in loadBanner or resume, posts
 * retryRunnable after retryDelayMs, and that calls loadBanner again. The interstitial must be
 * created with loadInterstitial before loadAdRequest or showInterstitial is called. resume and
 * pause forward lifecycle calls to the banner, and pause also cancels any pending retry.
 */
package com.telmerix.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telmerix.listener.InterstitialAdListener;
import com.telmerix.pashtofunnydrama.Constants;

public class GoogleAds {
    private Context context;
    AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Delay before each retry of the banner load, in milliseconds.
     */
    int retryDelayMs = 3000;
    /**
     * Last known network state; resume uses it to skip a fresh network check.
     */
    boolean connected = false;
    boolean showOnLoad = false;
    InterstitialAdListener interstitialListener = null;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * GoogleAds, and retries run there.
     */
    final Handler handler = new Handler();
    private String testDeviceId = "";
    /**
     * testMode stays false here, so every request is built without the test device id.
     */
    private boolean testMode = false;
    Runnable  retryRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadBanner();
        }
    };

    public GoogleAds(Context context,AdView adView) {
        this.context = context;
        this.adView = adView;
        this.bindAdListener();
        testDeviceId = "YOUR_TEST_DEVICE_ID";
        AdRequest adRequest =
                testMode ? new AdRequest.Builder().addTestDevice(testDeviceId).build() : new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The first load is issued whether or not the network is up; this check only records
        // connected.
        if( Constants.isNetworkAvailable(context)) {
            connected = true;
        } else {
            connected = false;
        }
    }

    /**
     * Codes other than the four listed return an empty string.
     */
    private String getErrorMessage(int errorCode) {
        String message = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                message = "No fill";

                break;
        }
        return message;
    }

    final void loadBanner() {
        if( Constants.isNetworkAvailable(context)) {
            connected = true;
            // Cancelling a queued retry first keeps it from issuing a second load.
            handler.removeCallbacks(retryRunnable);
            AdRequest adRequest =
                    testMode ? new AdRequest.Builder().addTestDevice(testDeviceId).build() : new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        } else {
            connected = false;
            handler.removeCallbacks(retryRunnable);
            // Removing before posting keeps at most one retry queued; the retry calls loadBanner
            // again, so while offline it repeats every retryDelayMs.
            handler.postDelayed(retryRunnable, retryDelayMs);
        }
    }

    private void bindAdListener() {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("Ads", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads", "onAdFailedToLoad: " + getErrorMessage(errorCode));

                // hide the banner Ad
                adView.setVisibility(View.GONE);
                connected = false;
                handler.removeCallbacks(retryRunnable);
                // A failed load schedules the same delayed retry, so the banner keeps reloading
                // until an ad loads or pause cancels the retry.
                handler.postDelayed(retryRunnable, retryDelayMs);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.d("Ads", "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.d("Ads", "onAdLoaded");
                // show banner ad
                adView.setVisibility(View.VISIBLE);

            }
        });

    }

    public void showInterstitial() {


        // Needs loadInterstitial to have run, since interstitialAd is null until then.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.e("interstitial Ad","No Ad");
            // With no ad ready, the listener is told the ad closed, so the caller carries on as if
            // it had been shown.
            if(interstitialListener!=null) {
                interstitialListener.onAdClosed();
            }
        }
    }
    public void setInterstitialListener(InterstitialAdListener listener) {
        this.interstitialListener = listener;
    }


    public void loadInterstitial(String adUnitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("interstitial Ad", "Closed");
                if(interstitialListener!=null)
                    interstitialListener.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("Ads", "onAdFailedToLoad: " + getErrorMessage(i));
            }

            @Override
            public void onAdLoaded() {
                Log.v("interstitial Ad", "Loaded");
                // After loadAdRequest(true), the ad appears as soon as it finishes loading.
                if(showOnLoad) {
                    showInterstitial();
                }
            }
        });

    }

    /**
     * Reads interstitialAd, so loadInterstitial must be called first; show decides whether
     * onAdLoaded displays the ad immediately.
     */
    public void loadAdRequest(boolean show) {
        this.showOnLoad = show;
        AdRequest.Builder builder = new AdRequest.Builder();
        if (testMode) {
            builder.addTestDevice(testDeviceId);
        }
        interstitialAd.loadAd(builder.build());
    }

    public void resume() {
        Log.e("Ads", "Starts");
        // connected may still be true from an earlier check, and then the banner resumes without
        // testing the network.
        if (connected || Constants.isNetworkAvailable(context)) {
            adView.resume();
        } else {
            connected = false;
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, retryDelayMs);
        }
    }

    public void pause() {
        Log.e("Ads", "Pause");
        adView.pause();
        // Dropping the pending retry stops banner loads while paused; resume posts one again only
        // when offline.
        handler.removeCallbacks(retryRunnable);
    }
}
