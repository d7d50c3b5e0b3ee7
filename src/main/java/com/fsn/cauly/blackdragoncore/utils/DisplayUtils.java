package com.fsn.cauly.blackdragoncore.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.fsn.cauly.richmedia.AdKind;

/**
 * Sizes in pixels of the ad area and of the screen.
 */
public class DisplayUtils {

    /** Banner area used when the ad set names no size, in dp. */
    static final int DEFAULT_BANNER_WIDTH = 320;
    static final int DEFAULT_BANNER_HEIGHT = 50;

    /**
     * A banner's area is the ad set's size "WIDTHxHEIGHT" in dp (320x50 when it names none); an
     * interstitial fills the screen.
     */
    public static Point getAdAreaSize(Context context, AdKind kind, String adSize) {
        // An interstitial takes the whole screen; adSize is not read.
        if (kind == AdKind.Interstitial) {
            return getScreenSize(context);
        }

        int width = DEFAULT_BANNER_WIDTH;
        int height = DEFAULT_BANNER_HEIGHT;
        if (adSize != null) {
            // Split on "x" in either case: "300X250" at density 2.0 gives 600x500 pixels;
            // "300x250x1" has three parts and keeps 320x50.
            String[] parts = adSize.toLowerCase().split("x");
            if (parts.length == 2) {
                try {
                    // Width is kept if only height fails: "300xabc" gives width 300 and the
                    // default height 50.
                    width = Integer.parseInt(parts[0].trim());
                    height = Integer.parseInt(parts[1].trim());
                }
                catch (NumberFormatException e) {
                    Logger.log(LogLevel.Debug, "invalid ad size " + adSize);
                }
            }
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel: 50 dp at density 1.5 gives 75.
        return new Point(Math.round(width * density), Math.round(height * density));
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
