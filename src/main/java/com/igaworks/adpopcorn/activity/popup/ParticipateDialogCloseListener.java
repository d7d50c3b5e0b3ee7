package com.igaworks.adpopcorn.activity.popup;

/**
 * Close button of the landscape participate dialog: closes the dialog, whose dismiss listener
 * puts the orientation back.
 */
class ParticipateDialogCloseListener extends BackClickListener {

	/**
	 * Only dismisses; restoring the orientation is left to the dialog's dismiss listener.
	 */
	ParticipateDialogCloseListener(ParticipateDialog dialog) {
		super(dialog);
	}
}
