package com.fsn.cauly.richmedia;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * An ad view of an ad set. Its content starts when the view is attached to a window and stops when
 * it is detached; the load result and the close go to the ad set's listener.
 */
public abstract class BaseAdView extends LinearLayout {

    AdSet adSet;
    AdItem adItem;
    AdViewType viewType;

    public BaseAdView(AdSet adSet, AdViewType viewType) {
        super(adSet.context);
        this.adSet = adSet;
        this.adItem = adSet.adItem;
        this.viewType = viewType;
    }

    protected abstract void startContent();

    protected abstract void stopContent();

    public abstract boolean isWebContent();

    public abstract boolean isImageContent();

    public abstract boolean isTextContent();

    public abstract boolean isVideoContent();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopContent();
        super.onDetachedFromWindow();
    }

    Context getCurrentContext() {
        return getContext();
    }

    /* a canceled ad set reports no load result. */
    void notifyLoaded() {
        if (!adSet.canceled && adSet.listener != null) {
            adSet.listener.onAdLoaded(adSet);
        }
    }

    void notifyFailed(int errorCode, String errorReason) {
        if (!adSet.canceled && adSet.listener != null) {
            adSet.listener.onAdFailed(adSet, errorCode, errorReason);
        }
    }

    /* PE banners need no handling of their own here: their events are sent by onEvent. */
    void enablePeHandling() {
    }

    /* this view raises no hidden button over the ad, so there is none to release. */
    void releaseHiddenButton() {
    }

    /**
     * Takes the view off its parent, which stops its content, and when notify is set tells the ad
     * set's listener that the ad closed.
     */
    void finish(boolean notify) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (notify && adSet.listener != null) {
            adSet.listener.onAdClosed(adSet);
        }
    }

    void close() {
        finish(true);
    }
}
