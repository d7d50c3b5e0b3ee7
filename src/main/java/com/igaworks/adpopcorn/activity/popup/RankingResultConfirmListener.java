package com.igaworks.adpopcorn.activity.popup;

import android.view.View;

/**
 * OK button of the ranking result: closes the result dialog.
 */
class RankingResultConfirmListener implements View.OnClickListener {
	final CampaignFullDialog dialog;

	RankingResultConfirmListener(CampaignFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Only the result dialog closes; the campaign dialog underneath stays open.
		dialog.resultDialog.dismiss();
	}
}
