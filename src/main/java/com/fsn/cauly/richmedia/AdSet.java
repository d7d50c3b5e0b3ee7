package com.fsn.cauly.richmedia;

import android.content.Context;

import com.fsn.cauly.blackdragoncore.controls.AdEventListener;

/**
 * An ad slot of the host: its context, its size, the ad it shows and that ad's state.
 */
public class AdSet {
    public Context context;
    public AdItem adItem;
    /* banner size in dp as "WIDTHxHEIGHT", or null for 320x50. */
    public String adSize;
    /* when set, no click or event is tracked. */
    public boolean forceEvent;
    public boolean isExpanded;
    /**
     * Once set, BaseAdView sends neither onAdLoaded nor onAdFailed, but onAdClosed is still sent.
     */
    public boolean canceled;
    public AdEventListener listener;

    public AdSet(Context context, AdItem adItem) {
        this.context = context;
        this.adItem = adItem;
    }
}
