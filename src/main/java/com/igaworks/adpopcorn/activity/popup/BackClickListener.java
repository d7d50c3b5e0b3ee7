package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.view.View;

/**
 * Back button of either campaign dialog, and the other buttons that only close their dialog.
 */
class BackClickListener implements View.OnClickListener {
	final Dialog dialog;

	BackClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Subclasses add no behaviour; they only narrow which dialog type is accepted.
		dialog.dismiss();
	}
}
