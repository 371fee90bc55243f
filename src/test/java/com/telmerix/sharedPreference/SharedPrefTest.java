/*
 * Checks under Robolectric that a fresh SharedPref reports its defaults (weekly on, every flag
 * off, empty token) and that values set through one instance are read back by a second instance
 * built on the same application context.
 */
package com.telmerix.sharedPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefTest {

    @Test
    public void defaultsHoldAndValuesSurviveANewInstance() {
        SharedPref prefs = new SharedPref(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isWeekly());
        // The five flags are OR-ed into one assertion, so a failure won't show which flag was
        // true.
        assertFalse(prefs.isShown() || prefs.isLocalNotifShown() || prefs.isTokenSaved() || prefs.isTokenGet()
                || prefs.isRateusShown());
        assertEquals("", prefs.getGcmToken());

        prefs.setShown();
        prefs.setLocalNotifShown(true);
        prefs.setWeekly(false);
        prefs.setTokenSaved(true);
        // No other call here sets isTokenGet or the token, so the later true and "token-1" checks
        // rely on this one.
        prefs.saveTokenState(true, "token-1");
        prefs.setRateusShown(true);

        // A new instance shows the values outlive the first object rather than sitting only in its
        // fields.
        SharedPref again = new SharedPref(RuntimeEnvironment.getApplication());
        assertFalse(again.isWeekly());
        assertTrue(again.isShown() && again.isLocalNotifShown() && again.isTokenSaved() && again.isTokenGet()
                && again.isRateusShown());
        assertEquals("token-1", again.getGcmToken());
    }
}
