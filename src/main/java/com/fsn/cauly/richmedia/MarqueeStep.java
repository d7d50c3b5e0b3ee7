/*
 * Moves the target left or right by 5 dp on each tick, turning at the edges of the task's span. It
 * reposts itself after the task's delay on every run, with no stop condition of its own.
 */
package com.fsn.cauly.richmedia;

class MarqueeStep implements Runnable {

    final MarqueeTask task;

    MarqueeStep(MarqueeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The turning points are minMargin and minMargin plus marginSpan, both in dp. With a min
        // of 0 and a span of 20, the margin goes 0, 5, 10, 15, 20 and then back down.
        if (task.layoutParams.leftMargin <= task.owner.dpToPx(task.minMargin)) {
            task.movingRight = true;
        }
        else if (task.layoutParams.leftMargin >= (task.owner.dpToPx(task.minMargin) + task.owner.dpToPx(task.marginSpan))) {
            task.movingRight = false;
        }

        if (task.movingRight) {
            task.layoutParams.leftMargin = task.layoutParams.leftMargin + task.owner.dpToPx(5);
        }
        else {
            task.layoutParams.leftMargin = task.layoutParams.leftMargin - task.owner.dpToPx(5);
        }

        task.target.setLayoutParams(task.layoutParams);

        task.owner.handler.postDelayed(this, task.delayMillis);
    }
}
