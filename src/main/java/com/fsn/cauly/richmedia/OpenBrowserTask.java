/*
 * Runs on the UI thread to open the in-app browser dialog for the owning view's current ad set and
 * ad item.
 */
package com.fsn.cauly.richmedia;

import android.app.Activity;

class OpenBrowserTask implements Runnable {

    final RichMediaAdView owner;
    final Activity activity;

    OpenBrowserTask(RichMediaAdView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        new BrowserDialog(activity).show(owner.adSet, owner.adItem, 1);
    }
}
