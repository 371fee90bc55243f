/*
 * Stand-in for the video host's web player SDK, which is not served here: a WebView that loads the
 * host's embed player page for a video id, with just the members that the app calls.
 */
package com.dailymotion.websdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DMWebVideoView extends WebView {
    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/";

    private boolean autoPlay = false;
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            fullscreenView = view;
            fullscreenCallback = callback;
            ((ViewGroup) getRootView()).addView(view);
        }

        @Override
        public void onHideCustomView() {
            ((ViewGroup) getRootView()).removeView(fullscreenView);
            fullscreenView = null;
            fullscreenCallback.onCustomViewHidden();
            fullscreenCallback = null;
        }
    };

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(chromeClient);
    }

    public void setVideoId(String videoId) {
        loadUrl(EMBED_URL + videoId + "?autoplay=" + (autoPlay ? 1 : 0));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Leaves fullscreen when the player is in it; otherwise closes the activity.
     */
    public void handleBackPress(Activity activity) {
        if (fullscreenView != null) {
            chromeClient.onHideCustomView();
        } else {
            activity.finish();
        }
    }
}
