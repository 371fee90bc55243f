/*
 * Opens each screen and reads the value its startup left on the app tracker under "&cd". The list,
 * favorites and player screens must each leave their own name.
 */
package com.telmerix.pashtofunnydrama;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenViewTest {

    static String screenAfterOpening(Class<? extends Activity> type, String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("SCREEN", screen);
        // Only create() runs, so the name must already be set by the end of onCreate.
        Robolectric.buildActivity(type, intent).create();
        // getTracker caches per name, so every call with APP_TRACKER returns one shared Tracker.
        Tracker tracker = ((Global) RuntimeEnvironment.getApplication()).getTracker(Global.TrackerName.APP_TRACKER);
        return tracker.get("&cd");
    }

    @Test
    public void eachScreenSendsItsName() {
        // Going offline keeps the list screens from requesting pages, since no server runs in this
        // test.
        AppTestSupport.setOnline(false);
        assertEquals("Videolist Screen", screenAfterOpening(VideoListActivity.class, null));
        assertEquals("Favorite Videolist Screen", screenAfterOpening(VideoListActivity.class, "FAVRT"));
        assertEquals("Video Player Screen", screenAfterOpening(VideoActivity.class, null));
    }
}
