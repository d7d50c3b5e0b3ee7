package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * Install (or join) button: opens the campaign's store link.
 */
class PrimaryButtonClickListener implements View.OnClickListener {
	final CampaignPopupDialog popup;

	PrimaryButtonClickListener(CampaignPopupDialog popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		// Same role as InstallClickListener, but for the portrait CampaignPopupDialog.
		popup.openInstallPage();
	}
}
