package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * Confirm button of the item picker: closes the picker.
 */
class DismissClickListener implements View.OnClickListener {
	final ItemPickerDialogBuilder builder;

	DismissClickListener(ItemPickerDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View view) {
		// The picker dialog is read from the builder at click time, not at construction.
		builder.dialog.dismiss();
	}
}
