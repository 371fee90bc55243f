package com.telmerix.helper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telmerix.pashtofunnydrama.R;

/**
 * One instance for the app, holding the one Volley queue and the index URL.
 */
public class ConstantsApi {
    private static ConstantsApi instance;
    private Context context;
    private RequestQueue requestQueue;

    private ConstantsApi(Context context) {
        // Only the application context is kept, so the lasting instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later callers get the same instance whatever
     * they pass.
     */
    public static synchronized ConstantsApi getInstance(Context context) {
        if (instance == null) {
            instance = new ConstantsApi(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use, not when the instance is built.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * The index URL for that page, from the video_index_url setting.
     */
    public String getUrl(String page) {
        // The page string fills the placeholder in video_index_url.
        return context.getString(R.string.video_index_url, page);
    }

    /**
     * This drops every queued request that carries this tag.
     */
    public void cancelPendingRequests(Object tag) {
        getRequestQueue().cancelAll(tag);
    }
}
