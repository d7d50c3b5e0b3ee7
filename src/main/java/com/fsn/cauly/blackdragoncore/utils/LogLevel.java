package com.fsn.cauly.blackdragoncore.utils;

import android.util.Log;

/**
 * Levels of the core's log, each with its android.util.Log priority.
 */
public enum LogLevel {
    Verbose(Log.VERBOSE),
    Debug(Log.DEBUG);

    /**
     * The android.util.Log priority that Logger passes to Log.println for this level.
     */
    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
