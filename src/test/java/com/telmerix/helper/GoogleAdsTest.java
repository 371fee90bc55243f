/*
 * Tests GoogleAds against a banner inflated from ad_banner. Showing an interstitial when none has
 * loaded must still tell the listener it closed. A failed banner must be hidden and have a retry
 * posted on the helper's handler, and pause() must remove that retry.
 */
package com.telmerix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telmerix.pashtofunnydrama.MainActivity;
import com.telmerix.pashtofunnydrama.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdsTest {
    MainActivity activity;
    AdView adView;
    GoogleAds ads;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Inflated without a parent. The second test reads the ad listener that GoogleAds set on
        // this view.
        adView = (AdView) activity.getLayoutInflater().inflate(R.layout.ad_banner, null);
        ads = new GoogleAds(activity, adView);
    }

    @Test
    public void showInterstitialWithNoneLoadedTellsTheListenerItClosed() {
        // A one-element array lets the lambda set the flag.
        final boolean[] closed = {false};
        ads.loadInterstitial(activity.getString(R.string.admob_interstitial_id));
        ads.setInterstitialListener(() -> closed[0] = true);
        ads.showInterstitial();
        assertTrue(closed[0]);
    }

    @Test
    public void failedBannerIsHiddenAndRetriedUntilPause() {
        // Calls the banner's listener directly to simulate a no-fill failure.
        adView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, adView.getVisibility());
        assertTrue(ads.handler.hasCallbacks(ads.retryRunnable));

        ads.pause();
        assertFalse(ads.handler.hasCallbacks(ads.retryRunnable));
    }
}
