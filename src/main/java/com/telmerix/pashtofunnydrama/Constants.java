/*
 * Static helpers shared across the app: an online check against the active network, short toasts,
 * and de-duplication of video lists by id.
 */
package com.telmerix.pashtofunnydrama;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.telmerix.model.VideoIndexItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Helpers shared across the app.
 */
public class Constants {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline. A network that
        // exists but is not connected also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a new list with one item per id, the first kept, in order.
     */
    public static ArrayList removeDuplicates(ArrayList list) {
        ArrayList uniqueList = new ArrayList<>();
        HashSet<String> ids = new HashSet<>();
        for (Object item : list) {
            // HashSet.add returns false for an id already seen, so later items with that id are
            // skipped. For example, ids a, b, a, c give a, b, c. Every element must be a
            // VideoIndexItem.
            if (ids.add(((VideoIndexItem) item).id)) {
                uniqueList.add(item);
            }
        }
        return uniqueList;
    }
}
