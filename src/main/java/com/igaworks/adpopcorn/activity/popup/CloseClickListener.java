package com.igaworks.adpopcorn.activity.popup;

/**
 * Back icon in the side panel of the landscape campaign dialog: closes the dialog.
 */
class CloseClickListener extends BackClickListener {

	/**
	 * Behaviour comes entirely from BackClickListener; only the accepted dialog type differs.
	 */
	CloseClickListener(CampaignFullDialog dialog) {
		super(dialog);
	}
}
