/*
 * Application class that sets up the image loader with default settings when the app is created.
 * It also builds analytics trackers lazily and caches them per TrackerName. getTracker is
 * synchronized, so concurrent first calls still store one tracker per name.
 */
package com.telmerix.pashtofunnydrama;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * Holds one analytics Tracker per TrackerName and sets up the image loader once.
 */
public class Global extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Has to run before any displayImage call, such as the list adapter's.
        // Application.onCreate precedes every activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // The tracking id comes from the ga_trackingId string resource.
            trackers.put(trackerId, analytics.newTracker(getString(R.string.ga_trackingId)));
        }
        return trackers.get(trackerId);
    }
}
