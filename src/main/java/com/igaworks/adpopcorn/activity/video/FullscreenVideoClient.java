/*
 * Handles a WebView's fullscreen video requests by swapping the page's content view for the custom
 * view the WebView supplies, then restoring it when playback ends or the WebView asks to hide it.
 * When the custom view's focused child is a VideoView, this class becomes its prepared, completion
 * and error listener and drives playback natively. When that child is a SurfaceView, it injects a
 * script whose ended handler calls back through the "inApp" interface. The fullscreen,
 * customViewShown, playing, errored and completed flags are shared state: VideoWebView reads them,
 * and both the media callbacks and the page's completePlay report update them. Outcomes go to the
 * VideoWebView's notify methods and to an optional FullscreenListener.
 */
package com.igaworks.adpopcorn.activity.video;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class FullscreenVideoClient extends WebChromeClient
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private View contentView;
    private FullscreenListener listener;
    private VideoWebView webView;

    /**
     * The custom view currently added to contentContainer; it is null whenever fullscreen is
     * false.
     */
    private FrameLayout customViewFrame;
    private View loadingView;
    private ViewGroup contentContainer;
    /**
     * Callback handed over with the custom view; onHideCustomView clears it together with
     * customViewFrame.
     */
    private CustomViewCallback customViewCallback;

    private boolean fullscreen;
    private boolean customViewShown;
    private boolean playing;
    /**
     * Set by onError and cleared only by resetState in the constructor, so a later onCompletion
     * takes the finish path instead of the landing path.
     */
    private boolean errored;
    private boolean completed;

    /**
     * Last VideoView captured in onShowCustomView. It stays set after the custom view is hidden,
     * and resumeVideo and pauseVideo act on it only when it is non-null.
     */
    private VideoView videoView;

    /**
     * Leaves the views and the web view null, while the callbacks below dereference webView,
     * contentView and contentContainer; those callbacks need the four-argument constructor.
     */
    public FullscreenVideoClient() {
        super();
    }

    public FullscreenVideoClient(View contentView, ViewGroup contentContainer, View loadingView, VideoWebView webView) {
        super();
        this.contentView = contentView;
        this.contentContainer = contentContainer;
        this.loadingView = loadingView;
        this.webView = webView;
        resetState();
    }

    /**
     * Clears all five flags; the constructor is its only caller.
     */
    private void resetState() {
        fullscreen = false;
        customViewShown = false;
        completed = false;
        errored = false;
        playing = false;
    }

    public void setListener(FullscreenListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the page's completePlay report once the played time equals the total time.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCustomViewShown() {
        return customViewShown;
    }

    public boolean isVideoPlaying() {
        return playing;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Does nothing until onShowCustomView has captured a VideoView. VideoWebView calls this only
     * while the custom view is shown and playing is true.
     */
    public void resumeVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    // WebChrome Client Methods
    @Override
    public View getVideoLoadingProgressView() {

        // The host is told to dismiss its own progress bar before this client shows its loading
        // view in its place; onPrepared hides that loading view again.
        webView.notifyDismissProgressBar();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    // MediaPlayer Callbacks:
    /*
	 *
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Any exception is swallowed, so a failed stop also skips the flag updates and
        // notifications below.
        try {
            mp.stop();
            playing = false;
            // onError returns false, which makes MediaPlayer call onCompletion as well, so an
            // errored run arrives here with errored set. For example, a playback error sets
            // errored, and the completion that follows calls notifyFinishActivity instead of
            // hiding the view and showing the landing page.
            if (!errored) {
                completed = true;
                // completed is already true by the time listeners are told that fullscreen has
                // ended.
                onHideCustomView();
                webView.notifyLandingDetailPage();

            } else {
                webView.notifyFinishActivity();
            }
        } catch (Exception e) {}
    }

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to onCompletion, where errored selects the finish
        // path.
        errored = true;
        playing = false;
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebChromeClient#onHideCustomView()
     */
    @Override
    public void onHideCustomView() {
        // This guard makes repeated calls harmless. onCompletion, JsVideoEndTask and the WebView
        // can each call this method, but only the first call made while fullscreen does any work.
        if (fullscreen) {
            // Restore the old views.
            contentContainer.setVisibility(View.INVISIBLE);
            contentContainer.removeView(customViewFrame);
            contentView.setVisibility(View.VISIBLE);

            // onCustomViewHidden is skipped for callbacks whose class name contains ".chromium.";
            // every other callback is told the custom view has gone.
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }

            // Reset the old fullscreen state.
            fullscreen = false;
            customViewShown = false;
            customViewFrame = null;
            customViewCallback = null;

            // Notify a listener that we are back in normal mode.
            if (listener != null) listener.onFullscreenChanged(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // Playback starts as soon as the media is prepared. playing becomes true only if start
            // does not throw, because the catch skips the assignment.
            mp.start();
            playing = true;
        } catch (Exception e) {}
    }



    /*
     * (non-Javadoc)
     * @see android.webkit.WebChromeClient#onShowCustomView(android.view.View, int, android.webkit.WebChromeClient.CustomViewCallback)
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, so both overloads share one path.
        onShowCustomView(view, callback);
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebChromeClient#onShowCustomView(android.view.View, android.webkit.WebChromeClient.CustomViewCallback)
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only FrameLayout custom views are handled; other views are ignored.
        if (view instanceof FrameLayout) {
            // The focused child is read before the frame is moved into contentContainer, and it
            // decides the playback path below.
            FrameLayout frame = (FrameLayout)view;
            View focusedChild = frame.getFocusedChild();

            // Save the state of the views.
            customViewShown = true;
            fullscreen = true;
            customViewFrame = frame;
            customViewCallback = callback;

            // Hide the content view.
            contentView.setVisibility(View.GONE);

            // Finally show the custom view container.
            contentContainer.addView(customViewFrame, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentContainer.setVisibility(View.VISIBLE);

            // A VideoView is played back natively. Otherwise, if Javascript is enabled and the
            // focused child is a SurfaceView, a script is injected to report the end of the video.

            if (focusedChild instanceof VideoView) {
                // This client takes over the VideoView's prepared, completion and error events,
                // which drive onPrepared, onCompletion and onError above.
                videoView = (VideoView)focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
                // A null media controller leaves this VideoView without on-screen playback
                // controls.
                videoView.setMediaController(null);

            } else if (webView != null && webView.getSettings().getJavaScriptEnabled() &&
                    (focusedChild instanceof SurfaceView)) {
                // The script is built as one javascript: URL; loading it runs the script in the
                // current page instead of navigating away.
                String url = "javascript:";

                // Hook the 'ended' event of the page's first <video> element, once per element.
                url += "var _ytrp_html5_video_last;";
                url += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                // A var redeclaration keeps the earlier value of _ytrp_html5_video_last, so a
                // second injection for the same element fails this test and adds no second
                // listener. When the page has no video element, nothing is hooked.
                url += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                url += "_ytrp_html5_video_last = _ytrp_html5_video;";
                // When the video ends, the Java side hides the custom view.
                url += "function _ytrp_html5_video_ended() {";
                // inApp is the name ensureJavascriptInterface registers. notifyVideoEnd runs off
                // the main thread and posts JsVideoEndTask, which calls onHideCustomView.
                url += "inApp.notifyVideoEnd();";
                url += "}";
                url += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                url += "}";

                // This goes through VideoWebView.loadUrl, which first registers the inApp
                // interface if it has not been added yet.
                webView.loadUrl(url);
            }

            // Notify a listener that we are now fullscreen.
            if (listener != null) listener.onFullscreenChanged(true);
        }
    }
}
