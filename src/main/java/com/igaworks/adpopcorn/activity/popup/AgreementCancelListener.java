package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * Disagree button of the agreement prompt: nothing is kept, and the prompt and the campaign
 * dialog close; the prompt shows again the next time.
 */
class AgreementCancelListener implements View.OnClickListener {
	final CampaignFullDialog dialog;

	AgreementCancelListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The prompt is closed first, then the campaign dialog that owns it.
		dialog.agreementDialog.dismiss();
		dialog.dismiss();
	}
}
