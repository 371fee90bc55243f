/*
 * Fetches one page of the video index over HTTP with Volley and reports the result through a
 * DownloadListener. loadList queues a GET request for the offset-specific URL. A response is
 * parsed on a ParseThread, which builds VideoIndexItem objects from the "list" array, drops
 * duplicates and posts onLoaded back on the UI thread. Network failures go straight to onError.
 * requestHelper, context and tag come from BaseRequest.
 */
package com.telmerix.helper;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telmerix.model.VideoIndexItem;
import com.telmerix.pashtofunnydrama.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVideoList extends BaseRequest {


    public DownloadVideoList(Object tag, Context context) {
        super(tag, context);
    }

    /**
     * The offset is converted to a string and handed to requestHelper.getUrl to form the page URL.
     */
    public void  loadList(int offset, final DownloadListener listener) {
        RequestQueue queue = requestHelper.getRequestQueue();
        JsonObjectRequest r = new JsonObjectRequest(Request.Method.GET, requestHelper.getUrl(String.valueOf(offset)), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                // A null response reports onEmptyResponse with a counter of 1 instead of starting
                // a parse.
                if (response != null && !response.equals("")) {
                    // Parsing runs off the main thread, so the Volley callback returns at once.
                    new ParseThread(DownloadVideoList.this, response,listener).start();
                } else {
                    listener.onEmptyResponse(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onError(volleyError);
            }
        }) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // Tagging with the owner's tag lets every request from this caller be cancelled together
        // through the queue.
        r.setTag(tag);
        // Caching is off so every page is fetched from the network.
        r.setShouldCache(false);
        // 5000 ms initial timeout with up to 3 retries, each retry's timeout grown by Volley's
        // default backoff multiplier.
        r.setRetryPolicy(new DefaultRetryPolicy(5000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(r);
    }

    public interface DownloadListener {
        public void onLoaded(boolean has_more, ArrayList videos);

        public void onEmptyResponse(int counter);

        public void onError(VolleyError error);
    }

    static class  ParseThread extends Thread {
        DownloadVideoList owner;
        boolean has_more;
        private ArrayList<VideoIndexItem> items = new ArrayList<>();
        ArrayList videos = new ArrayList<>();
        DownloadListener listener;
        private JSONObject response;

        public ParseThread(DownloadVideoList owner, JSONObject response,DownloadListener listener) {
            this.owner = owner;
            this.response = response;
            this.listener =listener;
        }

        @Override
        public void run() {
            super.run();
            try {
                has_more = response.getBoolean("has_more");
                JSONArray array = response.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject newObj = array.getJSONObject(i);
                    items.add(new VideoIndexItem(newObj));
                }
                // If a key is missing or malformed, the exception is only printed and onLoaded
                // still fires. videos stays the initial empty list, and has_more stays false if it
                // was not read yet.
                videos = Constants.removeDuplicates(items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener is reached only when context is an Activity, because runOnUiThread
            // delivers the result on the UI thread; any other context gets no callback.
            if (owner.context instanceof Activity) {
                ((Activity) owner.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         listener.onLoaded(has_more,videos);
                    }
                });
            }
        }
    }

}
