/*
 * Chooses what a click on the ad does from the ad item's click action. A detail action opens the
 * detail dialog and a detail_custom action opens its custom form, and each sends a click.
 */
package com.fsn.cauly.richmedia;

import android.view.View;

class DetailClickListener implements View.OnClickListener {

    final AdViewHolder owner;

    DetailClickListener(AdViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The action name is compared case-insensitively. A null or unmatched action falls through
        // to the holder's own click handling, and no click is sent here.
        if (owner.adItem.clickAction != null) {
            if (owner.adItem.clickAction.equalsIgnoreCase("detail")) {
                new DetailDialog(owner.adSet.context).show(owner.adSet, owner.adItem, 0);
                
                ClickTracker.sendClick(owner.adSet, owner.adItem, null, "");
                
                return ;
            }
            else if (owner.adItem.clickAction.equalsIgnoreCase("detail_custom")) {
                new DetailDialog(owner.adSet.context).showCustom(owner.adSet, owner.adItem);
                
                ClickTracker.sendClick(owner.adSet, owner.adItem, null, "");
                
                return ;
            }
        }
        
        owner.handleClick();
    }
}
