package com.fsn.cauly.richmedia;

import android.content.Context;
import android.view.MotionEvent;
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

    // PE banners raise a hidden button over the ad when a touch on it ends. Until the link that touch
    // opened has been handled (releaseHiddenButton), or for a second at most, it holds every touch,
    // so one touch opens one link.
    static final int HIDDEN_BUTTON_MILLIS = 1000;
    boolean peHandling = false;
    boolean hiddenButtonRaised = false;
    /**
     * Frees the touch lock after HIDDEN_BUTTON_MILLIS if releaseHiddenButton was not called
     * sooner.
     */
    final Runnable hiddenButtonTimeout = new Runnable() {
        @Override
        public void run() {
            releaseHiddenButton();
        }
    };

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
        // Content starts only after super has attached the view.
        startContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopContent runs before super detaches, while the view is still attached.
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

    void enablePeHandling() {
        peHandling = true;
    }

    void releaseHiddenButton() {
        hiddenButtonRaised = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // While the button is raised, every touch event is consumed here and never reaches the
        // children.
        if (hiddenButtonRaised) {
            return true;
        }
        boolean handled = super.dispatchTouchEvent(e);
        if (peHandling && e.getAction() == MotionEvent.ACTION_UP) {
            hiddenButtonRaised = true;
            // A timeout left from an earlier touch that was released early is dropped, so this
            // touch gets its full second.
            removeCallbacks(hiddenButtonTimeout);
            postDelayed(hiddenButtonTimeout, HIDDEN_BUTTON_MILLIS);
        }
        return handled;
    }

    /**
     * Takes the view off its parent, which stops its content, and when notify is set tells the ad
     * set's listener that the ad closed.
     */
    void finish(boolean notify) {
        // Removing an attached view brings onDetachedFromWindow, and so stopContent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Unlike the load results, the close is reported even for a canceled ad set.
        if (notify && adSet.listener != null) {
            adSet.listener.onAdClosed(adSet);
        }
    }

    void close() {
        finish(true);
    }
}
