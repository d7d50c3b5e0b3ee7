package com.fsn.cauly.richmedia;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

/**
 * Stand-in for the ad network's click reporting (its protocol is not in the code): logs and keeps
 * each click it is given.
 */
public class ClickTracker {

    /** Each click sent, as "clickName(params)". */
    public static final List<String> sentClicks = new ArrayList<String>();

    public static void sendClick(AdSet adSet, AdItem adItem, String clickName, String params) {
        String sent = clickName + "(" + params + ")";
        synchronized (sentClicks) {
            sentClicks.add(sent);
        }
        Log.i("ClickTracker", "sendClick " + sent + " for " + adItem.contentUrl);
    }
}
