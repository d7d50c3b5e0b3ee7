package com.igaworks.adpopcorn.activity.popup;

/**
 * Footer back button of the portrait campaign dialog: closes the dialog.
 */
class SecondaryButtonClickListener extends BackClickListener {

	/**
	 * Adds nothing to BackClickListener; the type only restricts it to CampaignPopupDialog.
	 */
	SecondaryButtonClickListener(CampaignPopupDialog popup) {
		super(popup);
	}
}
