package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * Disagree button of the confirm prompt: nothing is kept, and the prompt and the campaign dialog
 * close; the prompt shows again the next time.
 */
class ConfirmNegativeListener implements View.OnClickListener {
	final CampaignPopupDialog popup;

	ConfirmNegativeListener(CampaignPopupDialog popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		// The prompt is closed first, then the campaign popup that owns it; nothing is saved.
		popup.confirmDialog.dismiss();
		popup.dismiss();
	}
}
