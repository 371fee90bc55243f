/*
 * Drives the app the way a user would. Each click only records an intent under Robolectric, so
 * open() builds the next screen from that intent. It reuses AppTestSupport to wait for the first
 * page and to reach the toolbar menu. The index server runs for the whole walk and is stopped at
 * the end.
 */
package com.telmerix.pashtofunnydrama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import index.IndexServer;

/**
 * Starts the app under Robolectric as a user would, beside the index server's stand-in: launcher,
 * Videos, a tapped video marked favorite, then Favorites. It prints the list's titles and saves a
 * screenshot of each screen under target/. Run only when asked for: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        // The server listens on the address that video_index_url gives for page 1.
        IndexServer server = new IndexServer(launcher.getString(R.string.video_index_url, "1"));
        screenshot(launcher, "launcher");

        launcher.findViewById(R.id.videosButton).performClick();
        // The intent from the videos click becomes the list screen.
        VideoListActivity list = open(VideoListActivity.class, shadowOf(launcher).getNextStartedActivity());
        // Together the two flags mean a load has finished and no other is in flight.
        AppTestSupport.waitUntil(() -> list.hasLoaded && !list.isLoading);
        ListView listView = (ListView) list.findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView, so the titles come from the adapter
            // rather than from rows already on screen.
            System.out.println(((TextView) adapter.getView(i, null, listView).findViewById(R.id.title)).getText());
        }
        screenshot(list, "video-list");

        // Clicks the first row, with position and id both 0, matching the adapter's
        // position-as-id.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        VideoActivity video = open(VideoActivity.class, shadowOf(list).getNextStartedActivity());
        // Marks the video as a favorite through its toolbar menu, so the Favorites screen opened
        // next has it to list.
        AppTestSupport.menu(video).performIdentifierAction(R.id.action_favorite, 0);
        screenshot(video, "video");

        launcher.findViewById(R.id.favoritesButton).performClick();
        screenshot(open(VideoListActivity.class, shadowOf(launcher).getNextStartedActivity()), "favorites");
        server.stop();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the window is laid out
        // before any screenshot.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the thumbnails arrive, then draws the window into target/screen-NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        // Twenty 50 ms steps, about one second, let thumbnail loads and posted work reach the
        // views.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist.
        // try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen-" + name + ".png");
    }
}
