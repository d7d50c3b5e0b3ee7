/*
 * Extends WebView to host a video page and connect it to native code. Page scripts call the
 * IgawVideoJavascriptInterface methods exposed as "inApp", and those calls are forwarded through
 * the notify methods to the VideoEventListener given at construction. Every load method first
 * registers that interface once, so it is present before any page or script runs. When a
 * FullscreenVideoClient is set as the chrome client, playVideo and pauseVideo drive its native
 * VideoView while a custom view is shown; otherwise they call the page's player object through
 * JavaScript.
 */
package com.igaworks.adpopcorn.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.igaworks.adpopcorn.cores.common.Logger;

import java.lang.reflect.Field;
import java.util.Map;

public class VideoWebView extends WebView {

    Logger logger = new Logger();
    /**
     * Static field of android.webkit.BrowserFrame, found by reflection. It stays null when the
     * class or field does not exist, and destroy then skips clearing it.
     */
    private static Field configCallbackField;
    /**
     * Guards ensureJavascriptInterface so the interface is added once per web view.
     */
    private boolean jsInterfaceAdded = false;
    /**
     * Holds the last state passed to onPlayerStateChange, not a time position.
     */
    private int playPosition;
    private VideoEventListener listener;

    /**
     * Always this same instance, set in the constructor; the JavaScript interface reaches the
     * notify methods through it.
     */
    VideoWebView selfView;
    /**
     * Set only by setWebChromeClient when it is given a FullscreenVideoClient. It is read by
     * playVideo, pauseVideo, completePlay and JsVideoEndTask.
     */
    FullscreenVideoClient fullscreenClient;

    private final String tag = "VideoWebView";

    static {
        try {
            // Reflectively grab the "sConfigCallback" static field.
            configCallbackField = Class.forName("android.webkit.BrowserFrame").
                    getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
        } catch (Exception e) {}
    }

    /** A Javascript proxy interface that tracks a back reference to a WebView. */
    public static class IgawVideoJavascriptInterface {
        final VideoWebView view;

        public IgawVideoJavascriptInterface(VideoWebView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void onReplay() {
            try {
                // The exception is caught here, so a failure in the host's handler does not travel
                // back to the script call.
                view.selfView.notifyReplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onFinish() {
            try {
                view.selfView.notifyFinishActivity();
            } catch (Exception e) {}
        }

        @JavascriptInterface
        public void showAdPage(String landingUrl) {
            try {
                view.logger.log("VideoWebView", "showAdPage : " + landingUrl, 2);

                // Null or empty URLs are dropped without notifying the listener.
                if (landingUrl != null && !landingUrl.equals("")) {
                    view.selfView.openLandingByBrowser(landingUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onPlayReady() {
            try {
                view.selfView.notifyDismissProgressBar();
            } catch (Exception e) {}
        }

        @JavascriptInterface
        public void onPlayerStateChange(int state) {
            // State 1 also asks the host to invalidate the web view. Every state, including 1, is
            // then stored through setPlayPosition.
            if (state == 1) {
                view.selfView.notifyInvalidateWebView();
            }
            view.selfView.setPlayPosition(state);
        }

        @JavascriptInterface
        public void notifyVideoEnd() {
            // This is called in a background thread, so we need a handler to have it run on the main thread:
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // JsVideoEndTask holds this interface and reaches the fullscreen client through its
            // view field.
            mainHandler.post(new JsVideoEndTask(this));
        }

        /**
         * Accepted from the page but ignored, as are playVideo and stopVideo below.
         */
        @JavascriptInterface
        public void playTime(int playTime) {}

        @JavascriptInterface
        public void playVideo() {}

        @JavascriptInterface
        public void stopVideo() {}

        @JavascriptInterface
        public void completePlay(int playTime, int totalTime) {
            // Only a positive, fully played time counts. For example, 30 of 30 shows the landing
            // page and marks the client completed, while 29 of 30 or 0 of 0 does nothing.
            if (playTime > 0) {
                if (playTime == totalTime) {
                    view.selfView.notifyLandingDetailPage();
                    if (view.fullscreenClient != null) {
                        view.fullscreenClient.setCompleted(true);
                    }
                }
            }
        }
    }


    @Override
    public void destroy() {
        // The WebView is destroyed before the static field is cleared, and a failure to set the
        // field is rethrown unchecked.
        super.destroy();
        try {
            // Setting a static field ignores the target object, so null is passed for both the
            // target and the value, which releases whatever the field referred to.
            if (configCallbackField != null) configCallbackField.set(null, null);
        } catch (Exception e) {
            // The static lookup above fails quietly, so a failure here is unexpected.
            throw new RuntimeException(e);
        }

    }

    public VideoWebView(Context context, VideoEventListener listener) {
        super(context);
        selfView = this;
        this.listener = listener;
    }

    private void ensureJavascriptInterface() {
        if (!jsInterfaceAdded) {
            // Registered under the name inApp, which the injected fullscreen script and the page
            // scripts call.
            this.addJavascriptInterface(new IgawVideoJavascriptInterface(this), "inApp");
            jsInterfaceAdded = true;
        }
    }

    /**
     * Each notify method below does nothing when no listener was given.
     */
    public void notifyReplay() {
        if (listener != null) {
            listener.onReplay();
        }
    }

    public void openLandingByBrowser(String landingUrl) {
        if (listener != null) {
            listener.landingByBrowser(landingUrl);
        }
    }

    public void notifyFinishActivity() {
        if (listener != null) {
            listener.onFinishActivity();
        }
    }
    public void notifyDismissProgressBar() {
        if (listener != null) {
            listener.onDismissProgressBar();
        }
    }
    public void notifyInvalidateWebView() {
        if (listener != null) {
            listener.invalidateWebView();
        }
    }

    public void notifyLandingDetailPage() {
        if (listener != null) {
            listener.onShowLandingDetailPage();
        }
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * While the custom view is shown, playback resumes only if playing is true. playing stays true
     * after pauseVideo because only onCompletion and onError clear it, so pausing and then playing
     * resumes the video. Outside fullscreen, the page's player object is called instead.
     */
    public void playVideo() {
        if (fullscreenClient != null && fullscreenClient.isCustomViewShown()) {
            if (fullscreenClient.isVideoPlaying()) {
                fullscreenClient.resumeVideo();
            }
        } else {
            loadUrl("javascript:player.playVideo();");
        }
    }

    public void pauseVideo() {
        if (fullscreenClient != null && fullscreenClient.isCustomViewShown()) {
            if (fullscreenClient.isVideoPlaying()) {
                fullscreenClient.pauseVideo();
            }
        } else {
            // Unlike playVideo, this reaches the player through window; both rely on a player
            // global defined by the loaded page.
            loadUrl("javascript:window.player.pauseVideo();");
        }
    }

    // WebView Method Overrides:
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Each load override registers the inApp interface first, so it exists before the loaded
        // content can call it.
        ensureJavascriptInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        ensureJavascriptInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        ensureJavascriptInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        ensureJavascriptInterface();
        super.loadUrl(url, headers);
    }

    // Enables Javascript and plugins, and keeps a reference to the fullscreen video client:
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // JavaScript and plugins are switched on for any client, but only a FullscreenVideoClient
        // is kept for playVideo, pauseVideo and the script callbacks.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        if (client instanceof FullscreenVideoClient) {
            fullscreenClient = (FullscreenVideoClient)client;
        }
        super.setWebChromeClient(client);
    }
}
