/*
 * Clicks each launcher button and reads the intent that Robolectric recorded. Both intents target
 * VideoListActivity: the videos button's has no SCREEN extra, and the favorites button's has
 * "FAVRT".
 */
package com.telmerix.pashtofunnydrama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenTheVideoListAndTheFavorites() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.findViewById(R.id.videosButton).performClick();
        // getNextStartedActivity consumes the recorded intent, so after the second click the next
        // read returns that click's intent.
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertNull(videos.getStringExtra("SCREEN"));

        activity.findViewById(R.id.favoritesButton).performClick();
        Intent favorites = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), favorites.getComponent().getClassName());
        assertEquals("FAVRT", favorites.getStringExtra("SCREEN"));
    }
}
