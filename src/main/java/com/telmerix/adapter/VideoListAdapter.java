/*
 * Feeds a list view from a raw list of VideoIndexItem objects. Each row shows the item's title and
 * passes its thumbnail URL, with the options given at construction, to the shared ImageLoader.
 * Rows are inflated once and then reused through convertView. Every count and row is read from the
 * list the caller passed in, not from a copy.
 */
package com.telmerix.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmerix.model.VideoIndexItem;
import com.telmerix.pashtofunnydrama.R;

import java.util.ArrayList;

/**
 * One row per video: its title and its thumbnail, loaded with the given options.
 */
public class VideoListAdapter extends BaseAdapter {
    Activity activity;
    DisplayImageOptions imageOptions;
    /**
     * Raw list whose elements must all be VideoIndexItem, since getView casts each one.
     */
    ArrayList videos;

    public VideoListAdapter(Activity activity, DisplayImageOptions imageOptions, ArrayList videos) {
        this.activity = activity;
        this.imageOptions = imageOptions;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list view passes one. Otherwise a new row is inflated
        // without attaching it, because the list view attaches whatever getView returns.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_video, parent, false);
        }
        VideoIndexItem video = (VideoIndexItem) videos.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(video.title);
        // Called on every bind, reused rows included, so each row asks for its own item's
        // thumbnail.
        ImageLoader.getInstance().displayImage(video.thumbnailUrl, (ImageView) convertView.findViewById(R.id.thumbnail), imageOptions);
        return convertView;
    }
}
