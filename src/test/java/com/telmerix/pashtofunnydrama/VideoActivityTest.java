/*
 * Opens VideoActivity with intents carrying VID, VTITLE and VTHUMB, then checks it against the
 * favorites database and the shadow WebView. The helpers read the last URL loaded into dm_video,
 * the drawable the favorite icon was created from, and whether DBManager holds a row for an id.
 * The tests cover the starting favorite state, toggling with its toasts, the offline status panel
 * with refresh, and closing by the back key or the toolbar arrow.
 */
package com.telmerix.pashtofunnydrama;

import static com.telmerix.pashtofunnydrama.AppTestSupport.menu;
import static com.telmerix.pashtofunnydrama.AppTestSupport.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telmerix.helper.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    static VideoActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("VID", id).putExtra("VTITLE", "Title " + id).putExtra("VTHUMB", "http://thumb/" + id);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    static String loadedUrl(VideoActivity activity) {
        // Returns null until a URL has been loaded, which the offline test relies on.
        return shadowOf((WebView) activity.findViewById(R.id.dm_video)).getLastLoadedUrl();
    }

    static int favoriteIcon(VideoActivity activity) {
        // getCreatedFromResId tells which drawable the icon came from, so fav_check and
        // fav_uncheck can be compared by resource id.
        return shadowOf(menu(activity).findItem(R.id.action_favorite).getIcon()).getCreatedFromResId();
    }

    static boolean stored(String id) {
        // Opens its own connection on each call to read what the activity wrote, then closes the
        // cursor and the database.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        Cursor cursor = db.getFavorite(id);
        // moveToFirst is false on an empty cursor, meaning no row exists for the id.
        boolean found = cursor.moveToFirst();
        cursor.close();
        db.close();
        return found;
    }

    @Test
    public void opensThePlayerWithTheIdAndTheStoredFavoriteState() {
        // x007 is stored before the activity opens, so its checked icon must come from the
        // database, not from a toggle.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        db.addFavorite("x007", "Guests at midnight", "http://thumb/x007");
        db.close();

        VideoActivity favorite = open("x007");
        // Checks only that the id appears as a path segment, not the full player URL.
        assertTrue(loadedUrl(favorite).contains("/x007"));
        assertEquals(R.drawable.fav_check, favoriteIcon(favorite));
        // x008 was never stored, so its screen opens unchecked.
        assertEquals(R.drawable.fav_uncheck, favoriteIcon(open("x008")));
    }

    @Test
    public void favoriteActionAddsThenRemoves() {
        VideoActivity activity = open("x005");
        // performIdentifierAction returns true when the item was handled. The first call adds the
        // favorite and the second removes it.
        assertTrue(menu(activity).performIdentifierAction(R.id.action_favorite, 0));
        assertTrue(stored("x005"));
        assertEquals(R.drawable.fav_check, favoriteIcon(activity));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        assertTrue(menu(activity).performIdentifierAction(R.id.action_favorite, 0));
        assertFalse(stored("x005"));
        assertEquals(R.drawable.fav_uncheck, favoriteIcon(activity));
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsStatusAndRefreshLoadsThePlayer() {
        // Offline before setup, so the activity starts with no network.
        setOnline(false);
        VideoActivity activity = open("x003");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statusLayout).getVisibility());
        assertEquals(activity.getString(R.string.noNetworkMessage),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        // Nothing was loaded while offline.
        assertNull(loadedUrl(activity));
        Menu menu = menu(activity);
        // The favorite item is missing from the offline menu, while refresh stays available for
        // the steps below.
        assertNull(menu.findItem(R.id.action_favorite));

        // The same menu object is used after going online. The refresh action alone has to load
        // the player and hide the status panel.
        setOnline(true);
        assertTrue(menu.performIdentifierAction(R.id.action_refresh, 0));
        assertTrue(loadedUrl(activity).contains("/x003"));
        assertEquals(View.GONE, activity.findViewById(R.id.statusLayout).getVisibility());
    }

    @Test
    public void backKeyAndToolbarArrowCloseTheScreen() {
        // onBackPressed alone has to finish the activity.
        VideoActivity byKey = open("x001");
        byKey.onBackPressed();
        assertTrue(byKey.isFinishing());

        VideoActivity byArrow = open("x001");
        Toolbar toolbar = (Toolbar) byArrow.findViewById(R.id.app_bar);
        // Finds the navigation arrow by type, clicking each ImageButton child of the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(byArrow.isFinishing());
    }
}
