package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * Install (or join) button: opens the campaign's store link.
 */
class InstallClickListener implements View.OnClickListener {
	final CampaignFullDialog dialog;

	InstallClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The link handling lives in CampaignFullDialog; PrimaryButtonClickListener does the same
		// for the popup.
		dialog.openInstallLink();
	}
}
