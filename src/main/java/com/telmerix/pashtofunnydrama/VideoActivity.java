/*
 * Plays one video whose id, title and thumbnail arrive as the intent extras "VID", "VTITLE" and
 * "VTHUMB", or shows an offline status panel when Constants.isNetworkAvailable reports no
 * connection. The flags isOfflineMenu, isConnected and isFavorite decide which options menu
 * onCreateOptionsMenu inflates, so each path that changes them then calls invalidateOptionsMenu to
 * rebuild it. Favorite state is kept in the database behind DBManager: updateFavoriteState reads
 * it and toggleFavorite flips it, each opening and closing its own DBManager. The refresh item
 * reruns the network check through refreshContent, and the player and ad view follow the
 * activity's pause and resume.
 */
package com.telmerix.pashtofunnydrama;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dailymotion.websdk.DMWebVideoView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telmerix.helper.DBManager;
import com.telmerix.helper.GoogleAds;

public class VideoActivity extends AppCompatActivity {

    String videoId = "";
    String videoTitle = "";
    String videoThumb = "";

    DMWebVideoView videoView;
    TextView statusText;
    LinearLayout statusLayout;
    GoogleAds ads;

    /**
     * Mirrors whether a favorite row exists for videoId; it is written by updateFavoriteState and
     * toggleFavorite and read when the menu is built.
     */
    boolean isFavorite = false;
    boolean isConnected = true;
    /**
     * Checked before isConnected in onCreateOptionsMenu, so the offline menu wins whenever this is
     * set.
     */
    boolean isOfflineMenu = false;
    boolean isLoading = false;
    boolean hasNetwork = true;
    String noNetworkMessage = "";
    String fallbackMessage = "";
    ImageView statusImage;

    /**
     * Invoked from the refresh menu item. Unlike onCreate, the online branch hides statusLayout,
     * because an earlier offline check may have shown it.
     */
    public void refreshContent(){
        if(!Constants.isNetworkAvailable(this)){
            isConnected = false;
            isOfflineMenu = true;
            hasNetwork = false;
            statusText.setText(noNetworkMessage);
            statusImage.setImageResource(R.drawable.no_internet_connection);
            statusLayout.setVisibility(View.VISIBLE);
            // Rebuilds the menu so onCreateOptionsMenu sees isOfflineMenu and offers only the
            // offline menu.
            invalidateOptionsMenu();
        }
        else{
            isLoading = false;
            isConnected = true;
            isOfflineMenu = false;
            statusLayout.setVisibility(View.GONE);
            videoView.setVideoId(videoId);
            videoView.setAutoPlay(false);
            // updateFavoriteState ends with invalidateOptionsMenu, so the video menu with the
            // correct favorite icon replaces the offline one.
            updateFavoriteState();
        }
    }

    public void updateFavoriteState(){
        //Change Favorite button
        DBManager dbManager = new DBManager(VideoActivity.this);
        dbManager.open();
        Cursor cursor = dbManager.getFavorite(videoId);
        // Any row returned for videoId counts as a favorite. An empty cursor means it is not one.
        if (cursor.moveToFirst())
            isFavorite = true;
        else
            isFavorite = false;
        cursor.close();
        dbManager.close();

        // The icon is chosen in onCreateOptionsMenu, so the menu must be rebuilt after isFavorite
        // changes.
        invalidateOptionsMenu();
    }

    public void toggleFavorite(){
        DBManager dbManager = new DBManager(VideoActivity.this);
        dbManager.open();
        // Decides from the cached flag without re-querying. The favorite item exists only in
        // menu_video, which is inflated only after the online path has run updateFavoriteState.
        if(isFavorite){
            dbManager.removeFavorite(videoId);
            isFavorite = false;
            Constants.showToast(this, "Removed from favorites");
        }
        else{
            dbManager.addFavorite(videoId, videoTitle, videoThumb);
            isFavorite = true;
            Constants.showToast(this, "Added to favorites");
        }
        dbManager.close();
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back presses, including the toolbar arrow, go to the player's handleBackPress instead of
        // super, so leaving the screen depends on that call.
        videoView.handleBackPress(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        //Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            TextView appTitle = (TextView) findViewById(R.id.app_name);
            appTitle.setText(getResources().getString(R.string.app_name));
            toolbar.setNavigationIcon(R.drawable.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // VideoListActivity.openVideoActivity supplies all three extras.
        videoId = getIntent().getStringExtra("VID");
        videoTitle = getIntent().getStringExtra("VTITLE");
        videoThumb = getIntent().getStringExtra("VTHUMB");

        videoView = (DMWebVideoView)findViewById(R.id.dm_video);

        statusText = (TextView)findViewById(R.id.statusText);
        statusImage = (ImageView)findViewById(R.id.statusImage);
        statusLayout = (LinearLayout)findViewById(R.id.statusLayout);

        noNetworkMessage = getResources().getString(R.string.noNetworkMessage);
        fallbackMessage = getResources().getString(R.string.fallbackMessageDefault);

        AdView adView = (AdView) findViewById(R.id.adViewMain);
        ads = new GoogleAds(this, adView);

        if(!Constants.isNetworkAvailable(this)){
            isConnected = false;
            isOfflineMenu = true;
            hasNetwork = false;
            statusText.setText(noNetworkMessage);
            statusImage.setImageResource(R.drawable.no_internet_connection);
            statusLayout.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }
        else{
            isConnected = true;
            isOfflineMenu = false;
            videoView.setVideoId(videoId);
            videoView.setAutoPlay(false);
            updateFavoriteState();
        }

        // Get tracker.
        Tracker t = ((Global) this.getApplication()).getTracker(
                Global.TrackerName.APP_TRACKER);
        t.setScreenName("Video Player Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when neither branch applies shows no menu at all.
        if(isOfflineMenu){
            getMenuInflater().inflate(R.menu.menu_offline, menu);
            return true;
        }
        else if(isConnected){
            getMenuInflater().inflate(R.menu.menu_video, menu);
            if(isFavorite){
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.fav_check);
            }
            else{
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.fav_uncheck);
            }
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_favorite:
                toggleFavorite();
                break;
            case R.id.action_refresh:
                refreshContent();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ads.pause();

        // The player's pause and resume are only forwarded on API 11 (Honeycomb) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.resume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoView.onResume();
        }
    }
}
