package com.fsn.cauly.richmedia;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

/**
 * Stand-in for the ad network's event reporting (its protocol is not in the code): logs and keeps
 * each event it is given.
 */
public class EventTracker {

    /** Each event name sent. */
    public static final List<String> sentEvents = new ArrayList<String>();

    public static void sendEvent(AdSet adSet, AdItem adItem, String eventName) {
        synchronized (sentEvents) {
            sentEvents.add(eventName);
        }
        Log.i("EventTracker", "sendEvent " + eventName + " for " + adItem.contentUrl);
    }
}
