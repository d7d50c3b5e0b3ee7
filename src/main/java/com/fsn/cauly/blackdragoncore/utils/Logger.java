package com.fsn.cauly.blackdragoncore.utils;

import android.util.Log;

/**
 * The core's log, written to logcat under one tag.
 */
public class Logger {

    static final String TAG = "BDCore";

    public static void log(LogLevel level, String message) {
        // Every message goes out under TAG, so filtering logcat by that one tag shows all of the
        // core's log.
        Log.println(level.priority, TAG, message);
    }
}
