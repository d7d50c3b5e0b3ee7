/*
 * Hands every click to the holder's handleClick, with no checks of its own.
 */
package com.fsn.cauly.richmedia;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final AdViewHolder owner;

    ReloadClickListener(AdViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleClick();
    }
}
