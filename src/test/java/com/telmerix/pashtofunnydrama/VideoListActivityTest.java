/*
 * Tests VideoListActivity against an IndexServer started before each test on the page-1 index URL
 * and stopped after it, with server.pageRequests counting the pages served. openList waits until
 * the first load has finished. The tests cover page order, paging on scroll until hasMore is
 * false, the offline status panel and refresh, the fallback alert when the server is down, opening
 * a tapped row, and the favorites mode, which reads DBManager and sends no page requests.
 */
package com.telmerix.pashtofunnydrama;

import static com.telmerix.pashtofunnydrama.AppTestSupport.menu;
import static com.telmerix.pashtofunnydrama.AppTestSupport.setOnline;
import static com.telmerix.pashtofunnydrama.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerix.helper.DBManager;
import com.telmerix.model.VideoIndexItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import index.IndexServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    IndexServer server;

    @Before
    public void startServer() throws Exception {
        // The address matches video_index_url formatted for page 1.
        server = new IndexServer(RuntimeEnvironment.getApplication().getString(R.string.video_index_url, "1"));
    }

    @After
    public void stopServer() {
        // Runs after every test, including one that has already stopped the server.
        server.stop();
    }

    VideoListActivity openList() throws InterruptedException {
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        // Waits until a load has happened and none is in flight.
        waitUntil(() -> activity.hasLoaded && !activity.isLoading);
        return activity;
    }

    static String id(VideoListActivity activity, int position) {
        // Reads the activity's videos list directly; each element is a VideoIndexItem.
        return ((VideoIndexItem) activity.videos.get(position)).id;
    }

    @Test
    public void listShowsTheServersVideosInOrder() throws Exception {
        VideoListActivity activity = openList();
        ListView listView = (ListView) activity.findViewById(R.id.listView);

        // The first page holds 6, fewer than 10, so the second is fetched too.
        assertEquals(2, server.pageRequests.get());
        // Twelve rows: 6 from page 1 plus 6 from page 2.
        assertEquals(12, listView.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            // Ids run from x001 to x012 (i = 0 gives x001), which shows that page order is kept
            // across both pages.
            assertEquals(String.format("x%03d", i + 1), id(activity, i));
        }
        // The row is built with a null convertView, so the adapter inflates it.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Village wedding mix-up", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aShortFirstPageWithNoMoreIsListedAlone() throws Exception {
        // Keeps only the server's first 4 videos, so page 1 is short and has no more. The request
        // count below shows page 2 is never asked for.
        server.videos.subList(4, server.videos.size()).clear();
        VideoListActivity activity = openList();
        assertEquals(4, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(1, server.pageRequests.get());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilHasMoreIsFalse() throws Exception {
        VideoListActivity activity = openList();
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // Each pass scrolls to the last row and reports idle: 12 becomes 18, then 20, then stays
        // at 20. The third pass sends no request, as the final count of 4 (2 at start plus 2)
        // shows.
        for (int expected : new int[]{18, 20, 20}) {
            listView.setSelection(activity.videos.size() - 1);
            waitUntil(() -> listView.getLastVisiblePosition() == activity.videos.size() - 1);
            // Reports an idle scroll by hand; with the last row visible, the list is expected to
            // fetch the next page.
            activity.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> !activity.isLoading);
            assertEquals(expected, activity.videos.size());
        }
        // x013 at index 12 is the first item of page 3, and x020 is the last of all 20.
        assertEquals("x013", id(activity, 12));
        assertEquals("x020", id(activity, 19));
        assertEquals(4, server.pageRequests.get());
    }

    @Test
    public void offlineShowsStatusAndRefreshLoadsTheList() throws Exception {
        // Going offline before setup means no request reaches the server, as the zero count below
        // checks.
        setOnline(false);
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statusLayout).getVisibility());
        assertEquals(activity.getString(R.string.noNetworkMessage),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        assertEquals(0, server.pageRequests.get());

        setOnline(true);
        // Refresh after going online has to give the same 12 videos as a normal start.
        assertTrue(menu(activity).performIdentifierAction(R.id.action_refresh, 0));
        waitUntil(() -> activity.hasLoaded && !activity.isLoading);
        assertEquals(12, activity.videos.size());
        assertEquals(View.GONE, activity.findViewById(R.id.statusLayout).getVisibility());
    }

    @Test
    public void unreachableServerShowsTheFallbackAlert() throws Exception {
        // Stopping the server first makes the initial request fail.
        server.stop();
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        // The alert appears only once the failed request returns, so the test waits for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message matches what AppExceptionHandling shows for code 1.
        assertEquals(activity.getString(R.string.fallbackMessageDefault), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void tappingARowOpensItsVideo() throws Exception {
        VideoListActivity activity = openList();
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // Position 1 is the second row, x002.
        listView.performItemClick(listView.getChildAt(1), 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("x002", intent.getStringExtra("VID"));
        assertEquals("The lost goat", intent.getStringExtra("VTITLE"));
        // The thumb URL is checked by its ending, independent of the server address.
        assertTrue(intent.getStringExtra("VTHUMB").endsWith("/thumb/x002.png"));
    }

    @Test
    public void favoritesScreenListsOpensAndRelistsOnResume() throws Exception {
        // Favorites are stored before the activity is built. This connection stays open so one can
        // be removed later.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        db.addFavorite("a1", "First", "http://thumb/a1");
        db.addFavorite("b2", "Second", "http://thumb/b2");
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("SCREEN", "FAVRT")).setup();
        VideoListActivity activity = controller.get();
        assertEquals(2, activity.videos.size());
        // Favorites come in insertion order, so a1 is first.
        assertEquals("a1", id(activity, 0));

        ListView listView = (ListView) activity.findViewById(R.id.listView);
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        assertEquals("b2", shadowOf(activity).getNextStartedActivity().getStringExtra("VID"));

        db.removeFavorite("a1");
        // Pausing and resuming has to re-read the database, dropping a1 while the same activity
        // instance stays.
        controller.pause().resume();
        assertEquals(1, activity.videos.size());
        assertEquals("b2", id(activity, 0));
        // Zero page requests: the favorites screen got its rows from the database.
        assertEquals(0, server.pageRequests.get());
        db.close();
    }

    @Test
    public void favoritesScreenWithNoneClosesWithAToast() {
        // No favorites are stored in this test, so the screen has nothing to list.
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("SCREEN", "FAVRT")).setup().get();
        assertEquals("No favorites added", ShadowToast.getTextOfLatestToast());
        // After the toast, the activity finishes itself.
        assertTrue(activity.isFinishing());
    }
}
