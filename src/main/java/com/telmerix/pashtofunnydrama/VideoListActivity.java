/*
 * Shows a scrolling list of videos. They are either fetched page by page through DownloadVideoList
 * or, when the "SCREEN" extra is "FAVRT", read from the favorites table on every resume. The
 * videos list belongs to the activity and is shared with VideoListAdapter, so updates change it in
 * place and then notify the adapter. Scrolling drives paging: onScroll records the visible count,
 * onScrollStateChanged calls loadMoreIfAtEnd, and that calls loadVideos, whose listener may call
 * loadVideos again for further pages. Tapping an item stores its id, title and thumbnail and shows
 * the interstitial, and onAdClosed then launches VideoActivity with those values.
 */
package com.telmerix.pashtofunnydrama;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telmerix.adapter.VideoListAdapter;
import com.telmerix.helper.AppExceptionHandling;
import com.telmerix.helper.ConstantsApi;
import com.telmerix.helper.DBManager;
import com.telmerix.helper.DownloadVideoList;
import com.telmerix.helper.GoogleAds;
import com.telmerix.listener.InterstitialAdListener;
import com.telmerix.model.VideoIndexItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class VideoListActivity extends AppCompatActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, InterstitialAdListener {

    ListView listView;
    ProgressBar progressBar;
    LinearLayout offlineLayout;
    /**
     * Holds VideoIndexItem objects. The adapter keeps this same instance, so it is cleared and
     * refilled and never reassigned.
     */
    ArrayList videos = new ArrayList<>();
    VideoListAdapter adapter;

    DisplayImageOptions imageOptions;

    boolean isOfflineMenu = false;

    /**
     * Blocks loadMoreIfAtEnd from starting a request while one is outstanding.
     */
    boolean isLoading = true;
    boolean isPaging = false;
    boolean hasLoaded = false;
    boolean hasMorePages = true;
    /**
     * Counts consecutive automatic follow-up fetches caused by short or empty pages. Further
     * follow-ups stop once it reaches 3, except in the final branch of onLoaded.
     */
    int emptyRetryCount = 0;
    /**
     * currentPage is the page being requested and loadedPage is the last page whose response
     * arrived. The two differ after a failed request.
     */
    int currentPage = 1;
    int loadedPage = 1;
    /**
     * loadMoreIfAtEnd only requests pages below this, so page 99 is the last one fetched by
     * scrolling.
     */
    int pageLimit = 100;
    int firstVisibleItem = 0;
    int visibleItemCount = 0;
    int scrollState = 0;
    RelativeLayout loadingLayout;
    RelativeLayout openingLayout;
    GoogleAds ads;

    String videoId = "";
    String videoTitle = "";
    String videoThumb = "";

    String noNetworkMessage = "";
    String fallbackMessage = "";
    String screenType = "";

    TextView statusText;
    ImageView statusImage;

    /**
     * Requests currentPage and, in the listener, decides whether to show the result, fetch the
     * next page straight away, or report an error.
     */
    final void loadVideos(){
        isLoading = true;
        // The first page uses the full-screen progress bar. Later pages show the smaller
        // loadingLayout only after something has been displayed.
        if(currentPage == 1)
            progressBar.setVisibility(View.VISIBLE);
        else if(hasLoaded){
            loadingLayout.setVisibility(View.VISIBLE);
        }

        DownloadVideoList downloadVideoList = new DownloadVideoList(VideoListActivity.this, VideoListActivity.this);
        downloadVideoList.loadList(currentPage, new DownloadVideoList.DownloadListener() {
            @Override
            public void onLoaded(boolean hasMore, ArrayList responseList) {
                hasMorePages = hasMore;
                isLoading = false;
                // Recorded so loadMoreIfAtEnd can resynchronise currentPage if a later request
                // fails.
                loadedPage = currentPage;
                boolean isLoadingMore = false;

                if(responseList.size() > 0){
                    videos.addAll(responseList);

                    // Keep fetching until the list has enough items to scroll, while pages remain
                    if(videos.size() < 10 && hasMorePages){
                        isPaging = true;
                        currentPage++;
                        loadVideos();
                        return;
                    }
                    else if(responseList.size() < 4 && currentPage != 1 && emptyRetryCount < 3){
                        currentPage++;
                        emptyRetryCount++;
                        isPaging = true;
                        isLoadingMore = true;
                    }

                    // Replace contents in place so the adapter keeps the same list
                    ArrayList uniqueVideos = Constants.removeDuplicates(videos);
                    videos.clear();
                    videos.addAll(uniqueVideos);
                    uniqueVideos.clear();
                    // The count resets only after a page that did not trigger a follow-up, so up
                    // to three follow-ups can happen in a row.
                    if(!isLoadingMore)
                        emptyRetryCount = 0;
                    hasLoaded = true;
                    isPaging = false;

                    // The first displayed batch creates the adapter and attaches the listeners.
                    // Registering the scroll listener only here means scroll-driven paging cannot
                    // start before a list exists.
                    if (adapter == null) {
                        adapter = new VideoListAdapter(VideoListActivity.this, imageOptions, videos);
                        listView.invalidate();
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(VideoListActivity.this);
                        listView.setOnScrollListener(VideoListActivity.this);
                    } else {
                        listView.invalidate();
                        adapter.notifyDataSetChanged();
                    }
                }
                else if(currentPage == 1){
                    AppExceptionHandling errorHandler = new AppExceptionHandling(VideoListActivity.this, null, false);
                    int errorCode = 1;
                    errorHandler.handleError(errorCode);
                }
                else if(emptyRetryCount < 3 && hasMorePages){
                    currentPage++;
                    emptyRetryCount++;
                    isPaging = true;
                    isLoadingMore = true;
                }
                else if(videos.size() > 0){
                    emptyRetryCount = 0;
                    hasLoaded = true;
                    isPaging = false;

                    if (adapter == null) {
                        adapter = new VideoListAdapter(VideoListActivity.this, imageOptions, videos);
                        listView.invalidate();
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(VideoListActivity.this);
                        listView.setOnScrollListener(VideoListActivity.this);
                    } else {
                        listView.invalidate();
                        adapter.notifyDataSetChanged();
                    }
                }
                else{
                    // Reached when retries are used up or no pages remain, and the list is still
                    // empty. This keeps paging and leaves emptyRetryCount growing past 3.
                    currentPage++;
                    emptyRetryCount++;
                    isPaging = true;
                    isLoadingMore = true;
                }

                // Reached on every branch except the early return. The follow-up fetch below shows
                // loadingLayout again if something has already been displayed.
                progressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                // A follow-up fetch needs both a branch that requested it and the server reporting
                // more pages.
                if(isLoadingMore && hasMorePages){
                    loadVideos();
                }
            }

            @Override
            public void onEmptyResponse(int errorCode) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                AppExceptionHandling errorHandler = new AppExceptionHandling(VideoListActivity.this, null, false);
                errorHandler.handleError(errorCode);
            }

            @Override
            public void onError(VolleyError error) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                AppExceptionHandling errorHandler = new AppExceptionHandling(VideoListActivity.this, null, false);
                int errorCode = 1;
                errorHandler.handleError(errorCode);
            }
        });
    }

    /**
     * Rebuilds videos from the favorites table. Because onResume calls it, returning from
     * VideoActivity after removing a favorite shows the updated list.
     */
    private void loadFavorites(){
        videos.clear();
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);

        DBManager dbManager = new DBManager(VideoListActivity.this);
        dbManager.open();
        Cursor cursor = dbManager.getAllFavorites();
        if (cursor.moveToFirst()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
                String videoTitle = cursor.getString(cursor.getColumnIndex("video_title"));
                String videoThumb = cursor.getString(cursor.getColumnIndex("video_thumb"));
                VideoIndexItem videoObj = new VideoIndexItem(videoId, videoTitle, videoThumb);
                videos.add(videoObj);
            }
            while (cursor.moveToNext());


            // No scroll listener is attached here, so the favorites screen never pages.
            if (adapter == null) {
                adapter = new VideoListAdapter(VideoListActivity.this, imageOptions, videos);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(VideoListActivity.this);
            } else {
                adapter.notifyDataSetChanged();
            }

            progressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
        else{
            // When there are no favorites, for example after the last one was removed, the screen
            // shows a toast and closes.
            Constants.showToast(this, "No favorites added");
            finish();
        }
        cursor.close();
        dbManager.close();
    }

    @Override
    public void onAdClosed() {
        ads.loadAdRequest(false);
        openVideoActivity();
    }

    private void openVideoActivity() {
        // Hides the overlay that onItemClick showed.
        openingLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("VID", videoId);
        intent.putExtra("VTITLE", videoTitle);
        intent.putExtra("VTHUMB", videoThumb);
        startActivity(intent);
    }

    /**
     * Requests the next page only when the list is idle (SCROLL_STATE_IDLE) and the last item is
     * visible.
     */
    private void loadMoreIfAtEnd(){
        int listPos = listView.getLastVisiblePosition();

        // posEnd is the index of the last item. For example, with 20 videos posEnd is 19, so a
        // last visible position of 19 or more counts as the end.
        int posEnd = videos.size();
        posEnd--;

        // visibleItemCount stays 0 until onScroll reports, so a check before any scroll report
        // does nothing.
        if ((visibleItemCount > 0) && (scrollState == SCROLL_STATE_IDLE) && (listPos >= posEnd)) {
            if (!isLoading && hasMorePages) {
                // After a failed request currentPage is ahead of loadedPage. For example, if page
                // 3 failed, currentPage 3 is reset to loadedPage 2 and then increments to 3, so
                // page 3 is requested again.
                if(currentPage != loadedPage){
                    currentPage = loadedPage;
                }
                currentPage++;
                if(currentPage > 1) {
                    // At the limit the increment is undone, so currentPage goes back to the last
                    // loaded page and no request is made.
                    if (currentPage < pageLimit)
                        loadVideos();
                    else
                        currentPage--;
                }
                else{
                    currentPage--;
                }
            }
        }
    }

    /**
     * Called from the refresh item. When online it hides the offline panel, loads currentPage and
     * requests a banner ad.
     */
    public void checkNetwork(){
        if(!Constants.isNetworkAvailable(this)){
            isOfflineMenu = true;
            isLoading = false;

            statusText.setText(noNetworkMessage);
            statusImage.setImageResource(R.drawable.no_internet_connection);
            offlineLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }
        else{
            isOfflineMenu = false;
            offlineLayout.setVisibility(View.GONE);
            invalidateOptionsMenu();

            loadVideos();
            ads.loadAdRequest(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // A missing extra becomes "", which selects the paged online list.
        screenType = getIntent().getStringExtra("SCREEN");
        if(screenType == null){
            screenType = "";
        }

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

        listView = (ListView) findViewById(R.id.listView);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        openingLayout = (RelativeLayout) findViewById(R.id.openingLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        statusText = (TextView)findViewById(R.id.statusText);
        statusImage = (ImageView)findViewById(R.id.statusImage);
        offlineLayout = (LinearLayout)findViewById(R.id.statusLayout);

        // One placeholder is shown while an image loads or has no URI, and another when loading
        // fails. Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel
        // instead of ARGB_8888's 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.poster_ported)
                .showImageForEmptyUri(R.drawable.poster_ported)
                .showImageOnFail(R.drawable.nothumb)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        AdView adView = (AdView) findViewById(R.id.adViewMain);
        ads = new GoogleAds(this, adView);
        ads.loadInterstitial(getString(R.string.admob_interstitial_id));
        // Registering the listener is what makes onAdClosed open the chosen video.
        ads.setInterstitialListener(this);
        ads.loadAdRequest(false);

        noNetworkMessage = getResources().getString(R.string.noNetworkMessage);
        fallbackMessage = getResources().getString(R.string.fallbackMessageDefault);

        // Only the online list needs the network. The favorites screen reads the local database in
        // onResume.
        if(!Constants.isNetworkAvailable(this) && screenType.equals("")){
            isOfflineMenu = true;
            isLoading = false;

            statusText.setText(noNetworkMessage);
            statusImage.setImageResource(R.drawable.no_internet_connection);
            offlineLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }
        else if(screenType.equals("")){
            loadVideos();
        }

        String screenName;
        if(screenType.equals("FAVRT"))
            screenName = "Favorite Videolist Screen";
        else
            screenName = "Videolist Screen";

        // Get tracker.
        Tracker t = ((Global) this.getApplication()).getTracker(
                Global.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Outside the offline state there is no options menu.
        if(isOfflineMenu){
            getMenuInflater().inflate(R.menu.menu_offline, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_refresh:
                checkNetwork();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        ads.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The favorites list is reloaded on every resume, including the first one after onCreate.
        if(screenType.equals("FAVRT")){
            loadFavorites();
        }

        ads.resume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pending requests tied to this activity are cancelled before leaving for the video.
        ConstantsApi.getInstance(this).cancelPendingRequests(this);
        // position indexes straight into videos, the same list the adapter displays.
        videoId = ((VideoIndexItem)videos.get(position)).id;
        videoTitle = ((VideoIndexItem)videos.get(position)).title;
        videoThumb = ((VideoIndexItem)videos.get(position)).thumbnailUrl;

        // The overlay stays visible until openVideoActivity hides it.
        openingLayout.setVisibility(View.VISIBLE);

        ads.showInterstitial();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Only records the values. Loading is decided when the scroll state changes.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every state change runs the end check, but loadMoreIfAtEnd only acts when the new state
        // is idle.
        this.scrollState = scrollState;
        loadMoreIfAtEnd();
    }
}
