package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * Agree button of the agreement prompt: keeps the agreement for the campaign, so the prompt does
 * not show again, and closes the prompt.
 */
class AgreementConfirmListener implements View.OnClickListener {
	final CampaignFullDialog dialog;

	AgreementConfirmListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The agreement is saved before the prompt closes; the campaign dialog itself stays open.
		dialog.saveAgreement(dialog.campaignId);
		dialog.agreementDialog.dismiss();
	}
}
