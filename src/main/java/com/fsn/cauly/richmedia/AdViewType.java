package com.fsn.cauly.richmedia;

/**
 * Where an ad view shows its ad.
 */
public enum AdViewType {
    Banner,
    Interstitial,
    Landing
}
