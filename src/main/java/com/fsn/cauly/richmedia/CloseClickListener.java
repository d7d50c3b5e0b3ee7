/*
 * Forwards a click on the close view to the owning holder's action listener, and does nothing when
 * no listener is set.
 */
package com.fsn.cauly.richmedia;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final AdViewHolder owner;

    CloseClickListener(AdViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.actionListener != null) {
            owner.actionListener.onAction();
        }
    }
}
