package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * Ranking button of either campaign dialog: asks the ranking server for the user's ranking.
 */
class ActionButtonClickListener implements View.OnClickListener {
	final CampaignFullDialog dialog;
	final CampaignPopupDialog popup;

	ActionButtonClickListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
		this.popup = null;
	}

	ActionButtonClickListener(CampaignPopupDialog popup) {
		this.dialog = null;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		// Exactly one of the two fields is set by the constructor used, so popup is non-null
		// whenever dialog is null.
		if (dialog != null)
			dialog.showRanking();
		else
			popup.requestRanking();
	}
}
