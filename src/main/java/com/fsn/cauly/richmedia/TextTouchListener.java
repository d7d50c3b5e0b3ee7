/*
 * Gives a text view press feedback and click handling through raw touches. Down shows the pressed
 * background, cancel restores the normal one, and up runs the holder's click handling.
 */
package com.fsn.cauly.richmedia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class TextTouchListener implements View.OnTouchListener {

    final AdViewHolder owner;
    final TextView textView;

    TextTouchListener(AdViewHolder owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            textView.setBackgroundDrawable(owner.pressedBackground);
            break;

        case MotionEvent.ACTION_UP:
            // On up, handleClick runs first and then the action listener, if one is set.
            owner.handleClick();

            if (owner.actionListener != null) {
                owner.actionListener.onAction();
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            textView.setBackgroundDrawable(owner.normalBackground);
            break;
        }

        // Returning true consumes every event, so click listeners on this view never fire.
        return true;
    }
}
