/*
 * Runs DownloadVideoList's ParseThread directly with an empty JSON object and records what reaches
 * the listener. The test expects exactly one onLoaded call, with hasMore false and an empty list,
 * even though the response has no fields.
 */
package com.telmerix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.volley.VolleyError;
import com.telmerix.pashtofunnydrama.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoListTest {

    @Test
    public void responseWithoutHasMoreOrListStillReachesOnLoaded() throws Exception {
        // One real activity serves as both constructor arguments.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ArrayList<Object> loaded = new ArrayList<>();
        DownloadVideoList.DownloadListener listener = new DownloadVideoList.DownloadListener() {
            @Override
            public void onLoaded(boolean hasMore, ArrayList videos) {
                loaded.add(hasMore);
                loaded.add(videos);
            }

            @Override
            public void onEmptyResponse(int counter) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        // Calling run() rather than start() keeps parsing on this thread, so the results are
        // recorded before the asserts run.
        new DownloadVideoList.ParseThread(new DownloadVideoList(activity, activity), new JSONObject("{}"), listener).run();

        // Two entries mean onLoaded ran exactly once.
        assertEquals(2, loaded.size());
        assertFalse((Boolean) loaded.get(0));
        assertEquals(0, ((ArrayList) loaded.get(1)).size());
    }
}
