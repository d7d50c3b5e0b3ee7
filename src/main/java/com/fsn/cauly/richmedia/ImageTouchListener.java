package com.fsn.cauly.richmedia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the pressed image on down. The action fires on up; a cancelled touch shows the normal image
 * again. Returning true consumes every touch, so click listeners on this view never fire.
 */
class ImageTouchListener implements View.OnTouchListener {

    final AdViewHolder owner;
    final ImageView imageView;

    ImageTouchListener(AdViewHolder owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            imageView.setImageDrawable(owner.pressedImage);
            break;
        case MotionEvent.ACTION_CANCEL:
            imageView.setImageDrawable(owner.normalImage);
            break;

        case MotionEvent.ACTION_UP:
            if (owner.actionListener != null) {
                owner.actionListener.onAction();
            }
            break;
        }

        return true;
    }
}
