package com.igaworks.adpopcorn.activity.popup;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The link between '[' and ']' in a message dialog's text: a tap runs the dialog's extra listener.
 */
class LinkClickSpan extends ClickableSpan {
	final MessageDialog dialog;

	LinkClickSpan(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// extraListener is read at tap time and receives the text view, not a button.
		dialog.extraListener.onClick(view);
	}
}
