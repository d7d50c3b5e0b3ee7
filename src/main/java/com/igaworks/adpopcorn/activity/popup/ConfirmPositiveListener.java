package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * Agree button of the confirm prompt: keeps the agreement for the campaign, so the prompt does
 * not show again, and closes the prompt.
 */
class ConfirmPositiveListener implements View.OnClickListener {
	final CampaignPopupDialog popup;

	ConfirmPositiveListener(CampaignPopupDialog popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		// The agreement is keyed by campaignCode; the popup itself stays open after the prompt
		// closes.
		popup.saveAgreement(popup.campaignCode);
		popup.confirmDialog.dismiss();
	}
}
