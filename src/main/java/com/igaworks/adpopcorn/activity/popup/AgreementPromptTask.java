package com.igaworks.adpopcorn.activity.popup;

/**
 * Posted by either campaign dialog once its layout is built, when the user has not agreed yet:
 * shows the agreement prompt.
 */
class AgreementPromptTask implements Runnable {
	final CampaignFullDialog dialog;
	final CampaignPopupDialog popup;

	AgreementPromptTask(CampaignFullDialog dialog) {
		this.dialog = dialog;
		this.popup = null;
	}

	AgreementPromptTask(CampaignPopupDialog popup) {
		this.dialog = null;
		this.popup = popup;
	}

	@Override
	public void run() {
		// Exactly one field is set by the constructor used, so the else branch always has a popup.
		if (dialog != null)
			dialog.showAgreementDialog();
		else
			popup.showConfirmDialog();
	}
}
