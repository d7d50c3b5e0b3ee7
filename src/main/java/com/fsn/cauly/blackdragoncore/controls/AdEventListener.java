package com.fsn.cauly.blackdragoncore.controls;

import com.fsn.cauly.richmedia.AdSet;

/**
 * The host's listener of an ad set: told when its ad loaded, failed or closed.
 */
public interface AdEventListener {
    public void onAdLoaded(AdSet adSet);

    public void onAdFailed(AdSet adSet, int errorCode, String errorReason);

    /* adSet.canceled tells a cancel from a close. */
    public void onAdClosed(AdSet adSet);
}
