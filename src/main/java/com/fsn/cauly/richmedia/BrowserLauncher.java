package com.fsn.cauly.richmedia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fsn.cauly.blackdragoncore.utils.LogLevel;
import com.fsn.cauly.blackdragoncore.utils.Logger;

/**
 * Opens an ad's links in apps outside this one.
 */
class BrowserLauncher {

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * Opens url (the item's landing URL when url is empty) with param added to its query in the
     * external browser. False when no app opens it.
     */
    static boolean openBrowser(Context context, AdItem adItem, String url, String param) {
        // A null or empty url falls back to the item's landing URL.
        if (url == null || url.length() == 0) {
            url = adItem.landingUrl;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(withParam(url, param)));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return start(context, intent);
    }

    /**
     * Opens url in the YouTube app when it is installed, else in the browser.
     */
    static void openYoutube(Activity activity, String url, String param) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(withParam(url, param)));
        intent.setPackage(YOUTUBE_PACKAGE);
        // Without the YouTube app the package is cleared, so any app that handles the URL can take
        // it.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        start(activity, intent);
    }

    static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            // A missing handler is logged at Debug and reported as false rather than thrown.
            Logger.log(LogLevel.Debug, "no app opens " + intent.getData());
            return false;
        }
    }

    static String withParam(String url, String param) {
        if (param == null || param.length() == 0) {
            return url;
        }
        // For example, withParam("a?x=1", "y=2") gives "a?x=1&y=2", and withParam("a", "y=2")
        // gives "a?y=2".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + param;
    }
}
