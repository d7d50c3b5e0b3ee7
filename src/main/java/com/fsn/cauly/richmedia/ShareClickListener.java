package com.fsn.cauly.richmedia;

import android.view.View;

/**
 * On a click, opens the link item's URL in the browser for the holder's ad item, with an empty
 * string as the launcher's last argument.
 */
class ShareClickListener implements View.OnClickListener {

    final AdViewHolder owner;
    final LinkItem item;

    ShareClickListener(AdViewHolder owner, LinkItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        BrowserLauncher.openBrowser(owner.adSet.context, owner.adItem, item.url, "");
    }
}
