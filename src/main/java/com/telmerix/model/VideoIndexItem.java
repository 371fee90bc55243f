/*
 * Holds one video's id, title and thumbnail URL, built from plain values or a JSON list entry.
 */
package com.telmerix.model;

import org.json.JSONObject;

public class VideoIndexItem {
    public String id = "";
    public String title = "";
    public String thumbnailUrl = "";


    public VideoIndexItem(String id, String title, String thumbnailUrl)
    {
        this.id = id;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;

    }

    /**
     * optString yields an empty string for missing keys, so absent fields never throw.
     */
    public VideoIndexItem(JSONObject obj) {
        this.id = obj.optString("id");
        this.title = obj.optString("title");
        this.thumbnailUrl = obj.optString("thumbnail_480_url");
    }


}
