package com.fsn.cauly.blackdragoncore.controls;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fsn.cauly.blackdragoncore.utils.LogLevel;
import com.fsn.cauly.blackdragoncore.utils.Logger;
import com.fsn.cauly.richmedia.AdItem;
import com.fsn.cauly.richmedia.AdSet;
import com.fsn.cauly.richmedia.AdViewType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The MRAID web view. It fetches the ad page itself, shows it and reports the load, the links the
 * page opens and the page's MRAID commands (sent through the "mraid" bridge) to its MRAViewListener.
 */
public class BDMRAView extends WebView {

    /**
     * Used for both connect and read, so one fetch can take about 20 s before it fails.
     */
    static final int TIMEOUT_MILLIS = 10000;

    final AdViewType viewType;
    /**
     * Fetch results and bridge calls are posted here, so the listener is called on the main
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    MRAViewListener listener;

    // The page last asked for; links on its host stay in this view.
    String loadedUrl;
    boolean destroyed = false;

    public BDMRAView(Context context, AdItem adItem, int initialScale, AdViewType viewType) {
        super(context);
        this.viewType = viewType;

        getSettings().setJavaScriptEnabled(true);
        // An initialScale of 0 or less leaves the web view's own default scale.
        if (initialScale > 0) {
            setInitialScale(initialScale);
        }
        setWebViewClient(new LinkClient());
        // The page's script reaches these methods as mraid.open(...), mraid.close() and so on.
        addJavascriptInterface(new Bridge(), "mraid");
    }

    /**
     * Joins the host's listener to the ad set this view shows.
     */
    public void attach(AdEventListener listener, AdSet adSet) {
        // Only the ad set keeps the listener; this view does not.
        adSet.listener = listener;
    }

    public void setListener(MRAViewListener listener) {
        this.listener = listener;
    }

    /**
     * 1: the view loads the URL itself (any page in a landing view, else a page on the host of the
     * ad page), 2: refused (no http or https URL), anything else: the URL is for the in-app browser.
     */
    public int getUrlBehavior(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return 2;
        }
        // A landing view loads any http or https page itself.
        if (viewType == AdViewType.Landing) {
            return 1;
        }
        // Before the first load loadedUrl is null, so no link counts as same-host.
        if (loadedUrl != null && uri.getHost() != null && uri.getHost().equalsIgnoreCase(Uri.parse(loadedUrl).getHost())) {
            return 1;
        }
        return 0;
    }

    /**
     * An http or https page is fetched on a worker thread and shown with the URL as its base; its
     * result goes to the listener on the main thread. Other URLs go to the web view as they are.
     */
    @Override
    public void loadUrl(final String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            super.loadUrl(url);
            return;
        }

        // Set before the fetch starts, so links checked while the page is still loading are
        // compared against it.
        loadedUrl = url;
        if (listener != null) {
            listener.onLoadStarted();
        }
        // One plain thread per load, keeping the network call off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        }).start();
    }

    void fetch(final String url) {
        // Stays -1 when no response came, as on a refused connection or a timeout.
        int code = -1;
        String reason;
        String page = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            code = conn.getResponseCode();
            reason = conn.getResponseMessage();
            // Any status other than 200 leaves page null, so the listener gets onLoadFailed with
            // that status and message, e.g. 404 "Not Found".
            if (code == HttpURLConnection.HTTP_OK) {
                page = read(conn.getInputStream());
            }
            conn.disconnect();
        }
        catch (IOException e) {
            // The exception's text becomes the reason; disconnect is skipped on this path.
            reason = e.toString();
        }
        Logger.log(LogLevel.Debug, "ad page " + url + " : " + code);

        final int errorCode = code;
        final String errorReason = reason;
        final String html = page;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A fetch that ends after destroy, or with no listener, is dropped, so nothing
                // loads into a destroyed view.
                if (destroyed || listener == null) {
                    return;
                }
                if (html != null) {
                    // The page URL is the base, so relative links and resources resolve against
                    // the ad page.
                    loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
                    listener.onLoaded();
                }
                else {
                    listener.onLoadFailed(errorCode, errorReason);
                }
            }
        });
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded once at the end, so a UTF-8 character split across two 4096-byte reads stays
        // whole.
        return out.toString("UTF-8");
    }

    @Override
    public void destroy() {
        // Set first, so results still in flight see it when they reach the main thread.
        destroyed = true;
        super.destroy();
    }

    /**
     * Links the page navigates to go to the listener; the view itself loads only what the listener
     * handled and getUrlBehavior leaves to it.
     */
    class LinkClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no listener the web view loads every link itself.
            if (listener == null) {
                return false;
            }
            boolean handled = listener.onOpenUrl(url, null);
            // true keeps the web view from loading; it loads the link only when the listener
            // handled it and getUrlBehavior gives 1.
            return !(handled && getUrlBehavior(url) == 1);
        }
    }

    /**
     * The page's MRAID calls. They arrive off the main thread and are passed on there.
     */
    public class Bridge {

        @JavascriptInterface
        public void open(final String url, final String landingParam) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOpenUrl(url, landingParam);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openExternal(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOpenExternal(url);
                    }
                }
            });
        }

        /* name is an MRAEvent in lower case, e.g. "expand" or "open_map"; others are ignored. */
        @JavascriptInterface
        public void event(String name, final String data) {
            final MRAEvent type;
            try {
                // Locale.ROOT keeps upper-casing the same in every device locale: "open_map"
                // always becomes OPEN_MAP.
                type = MRAEvent.valueOf(name.toUpperCase(Locale.ROOT));
            }
            catch (IllegalArgumentException e) {
                Logger.log(LogLevel.Debug, "unknown mra event " + name);
                // Unknown names are dropped here, before anything is posted.
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEvent(type, data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void close() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
    }
}
