package com.fsn.cauly.blackdragoncore;

import com.fsn.cauly.richmedia.AdSet;

/**
 * Keeps the state of the ad sets the core shows.
 */
public class AdManager {

    static AdManager instance;

    /**
     * Created on first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Cancels the ad set: its views report no further load or failure.
     */
    public void cancel(AdSet adSet) {
        // Only sets the flag; the ad set's views read it.
        adSet.canceled = true;
    }
}
