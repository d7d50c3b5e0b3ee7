/*
 * Sets up a back-and-forth marquee on one view. It holds the target, the margin bounds in dp, the
 * step delay and the direction flag, and MarqueeStep reads and updates them on each tick.
 */
package com.fsn.cauly.richmedia;

import android.view.View;
import android.widget.RelativeLayout;

class MarqueeTask implements Runnable {

    final AdViewHolder owner;
    View target;
    int delayMillis;
    int minMargin;
    int marginSpan;
    RelativeLayout.LayoutParams layoutParams;

    // Moving Right = True
    // Moving left = false
    boolean movingRight = true;

    public MarqueeTask(AdViewHolder owner, View target, int minMargin, int marginSpan, int delayMillis) {
        this.owner = owner;

        this.movingRight = true;

        this.target = target;
        this.minMargin = minMargin;
        this.marginSpan = marginSpan;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // Layout params are read when the task runs, not in the constructor, so by then they must
        // be RelativeLayout params. The first step starts one delay later.
        layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();

        owner.handler.postDelayed(new MarqueeStep(this), delayMillis);
    }
}
