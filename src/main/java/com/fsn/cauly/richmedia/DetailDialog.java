package com.fsn.cauly.richmedia;

import android.content.Context;

/**
 * The ad's detail page: show(.., 0) as a window over the app, showCustom full screen.
 */
class DetailDialog extends BrowserDialog {

    DetailDialog(Context context) {
        super(context);
    }

    void showCustom(AdSet adSet, AdItem adItem) {
        // Mode 1 sizes the window to the full screen once it shows.
        show(adSet, adItem, 1);
    }
}
